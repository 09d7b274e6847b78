package io.arenadata.adcc.ui.domains.user.validator;

import io.arenadata.adcc.ui.domains.user.validator.impl.SecurityConfigValidatorImpl;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Checks the settings against each other: the minimum password length must not exceed the maximum, and the block option must be a UserSecurityBlock name in any letter case.
 */
@Documented
@Constraint(validatedBy = SecurityConfigValidatorImpl.class)
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface SecurityConfigValidator {
    String message() default "Invalid security settings";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
