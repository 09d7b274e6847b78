package io.arenadata.adcc.ui.domains.user.validator.impl;

import io.arenadata.adcc.common.enums.dao.UserStatus;
import io.arenadata.adcc.ui.domains.user.validator.UserStatusValidator;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Arrays;

/**
 * Statuses are stored as the constant names, so only an exact name can match a stored user.
 */
public class UserStatusValidatorImpl implements ConstraintValidator<UserStatusValidator, String> {

    @Override
    public boolean isValid(final String status, final ConstraintValidatorContext constraintValidatorContext) {
        return status == null || Arrays.stream(UserStatus.values()).map(Enum::name).anyMatch(status::equals);
    }
}
