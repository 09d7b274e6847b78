package io.arenadata.adcc.ui.domains.user.validator;

import io.arenadata.adcc.ui.domains.user.validator.impl.UserPasswordValidatorImpl;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The password must fit the length limits of the security settings and hold no spaces. Null passes.
 */
@Documented
@Constraint(validatedBy = UserPasswordValidatorImpl.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface UserPasswordValidator {
    String message() default "Password doesn't meet the security settings";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
