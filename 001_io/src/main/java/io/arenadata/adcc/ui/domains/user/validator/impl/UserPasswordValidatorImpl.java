/*
 * Bean Validation check for password strings. On each call it reads the security configuration
 * through SecurityConfigDao and tests the password against the minimum length, the maximum length
 * and a no-space rule. It collects every failed rule, and each one becomes its own constraint
 * violation in place of the default one.
 */
package io.arenadata.adcc.ui.domains.user.validator.impl;

import io.arenadata.adcc.ui.domains.user.dao.SecurityConfigDao;
import io.arenadata.adcc.ui.domains.user.dao.entity.SecurityConfEntity;
import io.arenadata.adcc.ui.domains.user.validator.UserPasswordValidator;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class UserPasswordValidatorImpl implements ConstraintValidator<UserPasswordValidator, String> {
    private final SecurityConfigDao securityConfigDao;

    @Override
    public boolean isValid(final String password, final ConstraintValidatorContext constraintValidatorContext) {
        // A null password counts as valid, so a separate constraint must enforce presence where
        // one is required.
        if (password == null) // No password to check
            return true;

        // The configuration is read on every call rather than held in a field of this validator.
        SecurityConfEntity securityConfig = securityConfigDao.get();
        List<String> errors = new ArrayList<>();

        // Both bounds are inclusive: with a minimum of 8, a 7-character password fails and an
        // 8-character one passes. With a maximum of 20, 20 characters pass and 21 fail.
        if (password.length() < securityConfig.getMinPwdLen()) {
            errors.add(String.format("Password must be longer than %d characters", securityConfig.getMinPwdLen()));
        }

        if (password.length() > securityConfig.getMaxPwdLen()) {
            errors.add(String.format("Password must not be longer than %d characters", securityConfig.getMaxPwdLen()));
        }

        // Only the plain space character is checked, so tabs and other whitespace pass this rule.
        if (password.contains(" ")) {
            errors.add("Password must not contain spaces");
        }

        if (errors.isEmpty()) {
            return true;
        }

        // Without this call, the annotation's default message would be reported alongside the
        // collected errors.
        constraintValidatorContext.disableDefaultConstraintViolation();

        errors.forEach(error ->
                constraintValidatorContext
                        .buildConstraintViolationWithTemplate(error)
                        .addConstraintViolation());

        return false;
    }
}
