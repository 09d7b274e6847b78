package io.arenadata.adcc.ui.domains.resourcegroup.validator;

import io.arenadata.adcc.ui.domains.resourcegroup.validator.impl.CpuSetValidatorImpl;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The CPU cores reserved for a resource group: -1 (no cores reserved), or a comma-separated list
 * of core numbers and ascending core ranges such as "1,3-4", optionally given separately for the
 * coordinator and the segments as "coordinator;segments" (e.g. "1;2-3"). Null is valid.
 */
@Documented
@Constraint(validatedBy = CpuSetValidatorImpl.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface CpuSetValidator {
    String message() default "Invalid cpuSet: use -1 or a list of CPU cores such as 1,3-4 (coordinator;segments as 1;2-3)";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
