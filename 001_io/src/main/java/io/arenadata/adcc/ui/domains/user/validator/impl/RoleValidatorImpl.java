/*
 * Implements the role constraint with one AdminDao lookup for each non-null id. A role counts as
 * stored whenever getRole returns anything other than null.
 */
package io.arenadata.adcc.ui.domains.user.validator.impl;

import io.arenadata.adcc.ui.domains.user.dao.AdminDao;
import io.arenadata.adcc.ui.domains.user.validator.RoleValidator;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a constructor taking AdminDao, so the validator factory has to supply it.
 */
@RequiredArgsConstructor
public class RoleValidatorImpl implements ConstraintValidator<RoleValidator, Integer> {
    private final AdminDao adminDao;

    @Override
    public boolean isValid(final Integer roleId, final ConstraintValidatorContext constraintValidatorContext) {
        // A missing role id is left to @NotNull where the field is required.
        return roleId == null || adminDao.getRole(roleId) != null;
    }
}
