/*
 * Implements the username-taken constraint with a UserDao lookup. The DAO comes in through the
 * constructor, so the validator factory must be able to supply constructor arguments.
 */
package io.arenadata.adcc.ui.domains.user.validator.impl;

import io.arenadata.adcc.ui.domains.user.dao.UserDao;
import io.arenadata.adcc.ui.domains.user.validator.CheckExistsUserValidator;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class CheckExistsUserValidatorImpl implements ConstraintValidator<CheckExistsUserValidator, String> {
    private final UserDao userDao;

    @Override
    public boolean isValid(final String username, final ConstraintValidatorContext constraintValidatorContext) {
        // A null value passes with no lookup. Any other name is valid only when get returns an
        // empty Optional.
        return username == null || userDao.get(username).isEmpty();
    }
}
