package io.arenadata.adcc.ui.domains.job.validator;

import io.arenadata.adcc.ui.domains.job.validator.impl.JobHistoryStatusesValidatorImpl;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A collection of job statuses is valid when absent or when every status is a known job status.
 */
@Documented
@Constraint(validatedBy = JobHistoryStatusesValidatorImpl.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface JobHistoryStatusesValidator {
    String message() default "Unknown job status";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
