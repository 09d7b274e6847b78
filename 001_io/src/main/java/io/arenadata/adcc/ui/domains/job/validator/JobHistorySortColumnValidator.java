package io.arenadata.adcc.ui.domains.job.validator;

import io.arenadata.adcc.ui.domains.job.validator.impl.JobHistorySortColumnValidatorImpl;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A job history sort column is valid when absent or one of the job history fields.
 */
@Documented
@Constraint(validatedBy = JobHistorySortColumnValidatorImpl.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface JobHistorySortColumnValidator {
    String message() default "Unknown sort column";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
