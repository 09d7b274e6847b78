/*
 * Declares a Bean Validation constraint for the session sort column string.
 * UserSessionsSortColumnValidatorImpl checks it against a fixed set of names, and the match is
 * exact and case-sensitive.
 */
package io.arenadata.adcc.ui.domains.user.validator;

import io.arenadata.adcc.ui.domains.user.validator.impl.UserSessionsSortColumnValidatorImpl;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * User sessions can be sorted by the columns UserSessionServiceImpl has comparators for. Null passes.
 */
@Documented
@Constraint(validatedBy = UserSessionsSortColumnValidatorImpl.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface UserSessionsSortColumnValidator {
    // The message names the user-facing columns. The validator also accepts defaultSort.
    String message() default "Sessions can be sorted by sessionId, username, userType or loginTime";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
