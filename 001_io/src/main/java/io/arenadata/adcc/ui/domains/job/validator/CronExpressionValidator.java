/*
 * Bean Validation constraint for cron expression strings on fields and parameters.
 * CronExpressionValidatorImpl performs the check. Runtime retention is needed so the validator can
 * find the annotation while the application runs.
 */
package io.arenadata.adcc.ui.domains.job.validator;

import io.arenadata.adcc.ui.domains.job.validator.impl.CronExpressionValidatorImpl;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A Quartz cron expression is valid when it parses; the violation carries the parse error.
 */
@Documented
@Constraint(validatedBy = CronExpressionValidatorImpl.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface CronExpressionValidator {
    // Default message template, used when the validator reports a violation without building its
    // own text.
    String message() default "Invalid cron expression";

    // Jakarta Bean Validation requires every constraint to declare groups and payload; the empty
    // defaults put the check in the Default group.
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
