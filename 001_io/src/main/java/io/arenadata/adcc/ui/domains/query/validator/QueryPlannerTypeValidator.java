/*
 * Constraint annotation for the planner filter. QueryPlannerTypeValidatorImpl accepts null or any
 * PlannerType value regardless of case, the same values that the query filter later turns into a
 * PlannerType.
 */
package io.arenadata.adcc.ui.domains.query.validator;

import io.arenadata.adcc.ui.domains.query.validator.impl.QueryPlannerTypeValidatorImpl;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The planner must be the value of a PlannerType, ignoring case.
 */
@Documented
@Constraint(validatedBy = QueryPlannerTypeValidatorImpl.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface QueryPlannerTypeValidator {
    // Default message template, used when the validator reports a violation without building its
    // own text.
    String message() default "Unknown planner type";

    // Required by Jakarta Bean Validation for every constraint; empty defaults mean the Default
    // group and no payload.
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
