/*
 * Implements the user sort column constraint as an exact lookup in a fixed, immutable two-name
 * set.
 */
package io.arenadata.adcc.ui.domains.user.validator.impl;

import io.arenadata.adcc.ui.domains.user.validator.UserSortColumnValidator;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Set;

public class UserSortColumnValidatorImpl implements ConstraintValidator<UserSortColumnValidator, String> {
    private static final Set<String> SORT_COLUMNS = Set.of("username", "statusChangeDate");

    @Override
    public boolean isValid(final String sortColumn, final ConstraintValidatorContext constraintValidatorContext) {
        // A null value passes. Any other value, including an empty string, must equal one of the
        // two names exactly.
        return sortColumn == null || SORT_COLUMNS.contains(sortColumn);
    }
}
