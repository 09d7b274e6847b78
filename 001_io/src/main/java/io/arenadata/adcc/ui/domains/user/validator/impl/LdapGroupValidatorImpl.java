/*
 * Implements the directory group constraint as three ordered checks, stopping at the first
 * failure. Each of the first two failures replaces the default text with its own, so the caller
 * can tell which check failed.
 */
package io.arenadata.adcc.ui.domains.user.validator.impl;

import io.arenadata.adcc.ui.domains.user.dao.AdminDao;
import io.arenadata.adcc.ui.domains.user.rest.dto.ldap.LdapCriteriaDto;
import io.arenadata.adcc.ui.domains.user.service.LdapService;
import io.arenadata.adcc.ui.domains.user.validator.LdapGroupValidator;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.UUID;

import lombok.RequiredArgsConstructor;

/**
 * The checks run from the cheapest: the id's form, a stored mapping, then the directory lookup.
 */
@RequiredArgsConstructor
public class LdapGroupValidatorImpl implements ConstraintValidator<LdapGroupValidator, String> {
    private final LdapService ldapService;
    private final AdminDao adminDao;

    @Override
    public boolean isValid(final String groupId, final ConstraintValidatorContext constraintValidatorContext) {
        if (groupId == null) {
            return true;
        }
        // The variable is declared before the try so the parsed value can still be used after it.
        final UUID id;
        try {
            // UUID.fromString throws IllegalArgumentException on malformed text such as "abc". The
            // catch turns that into a violation instead of an error.
            id = UUID.fromString(groupId);
        } catch (IllegalArgumentException e) {
            setError(constraintValidatorContext, "Group id must be a UUID");
            return false;
        }
        if (adminDao.getLdapGroup(id).isPresent()) {
            setError(constraintValidatorContext, "Mapping for this group already exists");
            return false;
        }
        // The raw string, not the parsed UUID, goes into the criteria. An empty result falls back
        // to the annotation's default message.
        return !ldapService.getGroups(LdapCriteriaDto.builder().groupId(groupId).build()).isEmpty();
    }

    /**
     * Swaps the default message for the given text. Without disabling the default first, both
     * messages would be reported.
     */
    private void setError(final ConstraintValidatorContext constraintValidatorContext, final String error) {
        constraintValidatorContext.disableDefaultConstraintViolation();
        constraintValidatorContext.buildConstraintViolationWithTemplate(error).addConstraintViolation();
    }
}
