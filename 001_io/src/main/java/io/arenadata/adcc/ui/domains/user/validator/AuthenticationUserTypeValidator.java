/*
 * Declares a Bean Validation constraint for a user type string on a field or parameter.
 * AuthenticationUserTypeValidatorImpl runs the check each time the annotated value is validated.
 */
package io.arenadata.adcc.ui.domains.user.validator;

import io.arenadata.adcc.ui.domains.user.validator.impl.AuthenticationUserTypeValidatorImpl;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The user type must be an AuthenticationUserType name, in upper case. Null passes.
 */
@Documented
@Constraint(validatedBy = AuthenticationUserTypeValidatorImpl.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface AuthenticationUserTypeValidator {
    // This is the violation text reported on failure. Any use site may override it.
    String message() default "Unknown user type";

    // An empty array puts the constraint in the Default validation group.
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
