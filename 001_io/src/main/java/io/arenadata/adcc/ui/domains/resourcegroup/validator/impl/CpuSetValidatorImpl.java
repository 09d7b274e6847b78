package io.arenadata.adcc.ui.domains.resourcegroup.validator.impl;

import io.arenadata.adcc.ui.domains.resourcegroup.validator.CpuSetValidator;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Arrays;
import java.util.regex.Pattern;

public class CpuSetValidatorImpl implements ConstraintValidator<CpuSetValidator, String> {
    /**
     * The value that leaves no cores reserved (the group uses a CPU limit instead).
     */
    private static final String NO_CPU_SET = "-1";
    private static final String CORES = "\\d+(-\\d+)?(,\\d+(-\\d+)?)*";
    private static final Pattern CPU_SET = Pattern.compile(CORES + "(;" + CORES + ")?");

    @Override
    public boolean isValid(final String cpuSet, final ConstraintValidatorContext context) {
        if (cpuSet == null || NO_CPU_SET.equals(cpuSet)) {
            return true;
        }
        if (!CPU_SET.matcher(cpuSet).matches()) {
            return false;
        }
        // A range must not run backwards: "3-4" is valid, "4-3" is not.
        return Arrays.stream(cpuSet.split("[;,]"))
                .filter(part -> part.contains("-"))
                .map(part -> part.split("-"))
                .allMatch(range -> Long.parseLong(range[0]) <= Long.parseLong(range[1]));
    }
}
