/*
 * Checks a map of GUC name-to-value settings against a fixed whitelist, where each allowed name is
 * paired with a predicate on its text value. isValid collects one message per rejected entry, then
 * replaces the default violation with those messages after escaping them for the message
 * interpolator.
 */
package io.arenadata.adcc.ui.domains.cluster.validator.impl;

import io.arenadata.adcc.common.enums.cluster.ClusterGuc;
import io.arenadata.adcc.ui.domains.cluster.validator.ClusterGucValidator;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class ClusterGucValidatorImpl implements ConstraintValidator<ClusterGucValidator, Map<String, String>> {
    /**
     * Case-insensitive, so "TRUE" and "False" pass while "1", "yes" or a null value fail.
     */
    private static final Predicate<String> BOOLEAN_PREDICATE =
            value -> "true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value);
    /**
     * "0" and "500" pass and "-1" fails; non-numeric or out-of-int-range text throws
     * NumberFormatException, which isValid turns into its own message.
     */
    private static final Predicate<String> FROM_ZERO_TO_MAX_PREDICATE = value -> (Integer.parseInt(value) >= 0);

    // Predicate must be modified, if domain validation logic change
    private static final Map<String, Predicate<String>> ELIGIBLE_GUCS = Map.of(
            ClusterGuc.ADCC_MONITOR_INNER_QUERIES.getName(), BOOLEAN_PREDICATE,
            ClusterGuc.ADCC_MONITOR_UTILITY_INNER_QUERIES.getName(), BOOLEAN_PREDICATE,
            ClusterGuc.ADCC_EXPLAIN_LOG_ANALYZE.getName(), BOOLEAN_PREDICATE,
            ClusterGuc.ADCC_EXPLAIN_LOG_BUFFERS.getName(), BOOLEAN_PREDICATE,
            ClusterGuc.ADCC_EXPLAIN_LOG_TIMING.getName(), BOOLEAN_PREDICATE,
            ClusterGuc.ADCC_EXPLAIN_LOG_VERBOSE.getName(), BOOLEAN_PREDICATE,
            ClusterGuc.ADCC_EXPLAIN_LOG_MIN_DURATION.getName(), FROM_ZERO_TO_MAX_PREDICATE,
            ClusterGuc.ADCC_POOL_WAITS.getName(), BOOLEAN_PREDICATE);

    @Override
    public boolean isValid(Map<String, String> gucs, ConstraintValidatorContext context) {
        final List<String> errors = new ArrayList<>();

        // Every entry is checked even after an error, so all bad settings are reported at once; an
        // empty map gives no errors and is valid.
        gucs.forEach((key, value) -> {
            try {
                if (ELIGIBLE_GUCS.containsKey(key)) {
                    if (!ELIGIBLE_GUCS.get(key).test(value)) {
                        errors.add(String.format("Guc '%s' cannot have value '%s'", key, value));
                    }
                } else {
                    errors.add(String.format("Guc '%s' is not allowed", key));
                }
            } catch (NumberFormatException nfe) {
                errors.add(String.format("Guc '%s' doesn't have correct integer value '%s'", key, value));
            }
        });

        if (!errors.isEmpty()) {
            // Disabling the default violation stops the annotation's generic message from
            // appearing next to the specific ones.
            context.disableDefaultConstraintViolation();
            errors.forEach(error ->
                    context.buildConstraintViolationWithTemplate(escapeMessageTemplate(error))
                            .addConstraintViolation());
            return false;
        }

        return true;
    }

    /**
     * Keys and values come from the input, so backslash, braces and dollar are escaped to keep the
     * Bean Validation interpolator from reading them as parameters or expressions; a value "${x}"
     * is reported literally.
     */
    private static String escapeMessageTemplate(final String text) {
        return text.replace("\\", "\\\\")
                .replace("{", "\\{")
                .replace("}", "\\}")
                .replace("$", "\\$");
    }
}
