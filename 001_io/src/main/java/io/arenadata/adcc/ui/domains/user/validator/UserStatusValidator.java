/*
 * Declares a Bean Validation constraint for a user status string. UserStatusValidatorImpl compares
 * the value with each UserStatus constant name using equals, so "active" fails.
 */
package io.arenadata.adcc.ui.domains.user.validator;

import io.arenadata.adcc.ui.domains.user.validator.impl.UserStatusValidatorImpl;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The status must be a UserStatus name, in upper case. Null passes.
 */
@Documented
@Constraint(validatedBy = UserStatusValidatorImpl.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface UserStatusValidator {
    // The names here are written by hand, while the validator reads UserStatus.values(). A newly
    // added constant would therefore pass validation without appearing in this text.
    String message() default "Status must be one of ACTIVE, BLOCKED, TEMPORARILY_BLOCKED";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
