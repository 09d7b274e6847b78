/*
 * Declares a Bean Validation constraint for a username on a field or parameter.
 * CheckExistsUserValidatorImpl decides it with one UserDao lookup for each non-null value.
 */
package io.arenadata.adcc.ui.domains.user.validator;

import io.arenadata.adcc.ui.domains.user.validator.impl.CheckExistsUserValidatorImpl;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The username must not belong to a stored user. Null passes.
 */
@Documented
@Constraint(validatedBy = CheckExistsUserValidatorImpl.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface CheckExistsUserValidator {
    // This text fits the failing case, because the check fails exactly when a stored user already
    // has the name.
    String message() default "User with this username already exists";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
