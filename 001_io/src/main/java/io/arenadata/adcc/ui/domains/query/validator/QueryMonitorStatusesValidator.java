/*
 * Constraint annotation for a query monitor status filter. QueryMonitorStatusesValidatorImpl
 * compares each entry with the enum names in QueryStatus.ACTIVE, so a null or empty filter passes
 * and a finished status fails.
 */
package io.arenadata.adcc.ui.domains.query.validator;

import io.arenadata.adcc.ui.domains.query.validator.impl.QueryMonitorStatusesValidatorImpl;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Every status must be the name of an active query status (QueryStatus.ACTIVE).
 */
@Documented
@Constraint(validatedBy = QueryMonitorStatusesValidatorImpl.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface QueryMonitorStatusesValidator {
    // The shown validators return only a boolean, so this text is reported for any failing filter
    // without naming the bad entry.
    String message() default "Statuses must be active query statuses";

    // Required by Jakarta Bean Validation for every constraint; empty defaults mean the Default
    // group and no payload.
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
