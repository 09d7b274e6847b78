/*
 * Declares a Bean Validation constraint on an Integer role id field or parameter.
 * RoleValidatorImpl asks AdminDao for the role and fails when it gets null back.
 */
package io.arenadata.adcc.ui.domains.user.validator;

import io.arenadata.adcc.ui.domains.user.validator.impl.RoleValidatorImpl;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The role id must name a stored role. Null passes.
 */
@Documented
@Constraint(validatedBy = RoleValidatorImpl.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface RoleValidator {
    // The validator never adds a violation of its own, so this is the only message the constraint
    // reports.
    String message() default "Role with the given id doesn't exist";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
