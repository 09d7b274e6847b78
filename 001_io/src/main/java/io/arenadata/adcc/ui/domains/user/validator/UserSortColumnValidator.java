/*
 * Declares a Bean Validation constraint for the user list sort column. UserSortColumnValidatorImpl
 * accepts only exact, case-sensitive matches, so "Username" fails.
 */
package io.arenadata.adcc.ui.domains.user.validator;

import io.arenadata.adcc.ui.domains.user.validator.impl.UserSortColumnValidatorImpl;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Users can be sorted by username or statusChangeDate only. Null passes.
 */
@Documented
@Constraint(validatedBy = UserSortColumnValidatorImpl.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface UserSortColumnValidator {
    // The validator adds no custom violation, so this text is reported unchanged. Keep it in step
    // with the validator's set of names.
    String message() default "Users can be sorted by username or statusChangeDate";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
