/*
 * Implements the session sort column constraint as an exact lookup in a fixed set. A null value
 * passes.
 */
package io.arenadata.adcc.ui.domains.user.validator.impl;

import io.arenadata.adcc.ui.domains.user.validator.UserSessionsSortColumnValidator;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Set;

/**
 * The names are the keys of UserSessionServiceImpl's comparator map, "defaultSort" included.
 */
public class UserSessionsSortColumnValidatorImpl
        implements ConstraintValidator<UserSessionsSortColumnValidator, String> {
    /**
     * Set.of builds an immutable set and contains is case-sensitive, so "sessionid" fails while
     * "sessionId" passes.
     */
    private static final Set<String> SORT_COLUMNS = Set.of("defaultSort", "sessionId", "username", "userType", "loginTime");

    @Override
    public boolean isValid(final String sortColumn, final ConstraintValidatorContext constraintValidatorContext) {
        return sortColumn == null || SORT_COLUMNS.contains(sortColumn);
    }
}
