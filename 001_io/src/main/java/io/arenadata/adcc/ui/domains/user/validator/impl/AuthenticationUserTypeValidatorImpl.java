/*
 * Implements the user type constraint by comparing the value with the name of each
 * AuthenticationUserType constant.
 */
package io.arenadata.adcc.ui.domains.user.validator.impl;

import io.arenadata.adcc.common.enums.user.AuthenticationUserType;
import io.arenadata.adcc.ui.domains.user.validator.AuthenticationUserTypeValidator;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Arrays;

/**
 * Matches the case-sensitive AuthenticationUserType.valueOf that the session filter applies.
 */
public class AuthenticationUserTypeValidatorImpl
        implements ConstraintValidator<AuthenticationUserTypeValidator, String> {

    @Override
    public boolean isValid(final String userType, final ConstraintValidatorContext constraintValidatorContext) {
        // A null value passes. Any other value must equal a constant name exactly, so a lower-case
        // spelling of a valid name fails.
        return userType == null
                || Arrays.stream(AuthenticationUserType.values()).map(Enum::name).anyMatch(userType::equals);
    }
}
