/*
 * Constraint annotation for a query history sort column. QueryHistorySortColumnValidatorImpl
 * checks it against the shared query sort columns, and AbstractSortColumnValidator lets a null
 * column pass.
 */
package io.arenadata.adcc.ui.domains.query.validator;

import io.arenadata.adcc.ui.domains.query.validator.impl.QueryHistorySortColumnValidatorImpl;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The sort column must be a column of the query history list.
 */
@Documented
@Constraint(validatedBy = QueryHistorySortColumnValidatorImpl.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface QueryHistorySortColumnValidator {
    // Default message template, used when the validator reports a violation without building its
    // own text.
    String message() default "Unknown sort column";

    // groups and payload are members every Jakarta Bean Validation constraint must declare; empty
    // defaults mean the Default group.
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
