/*
 * Checks a String against the constant names of AuditOperationObjectType, returning true for null
 * or an exact match.
 */
package io.arenadata.adcc.ui.domains.audit.validator.impl;

import io.arenadata.adcc.common.enums.audit.operation.AuditOperationObjectType;
import io.arenadata.adcc.ui.domains.audit.validator.AuditOperationObjectTypeValidator;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Arrays;

/**
 * The catalog stores object types by constant name, the same names the meta-info endpoint lists.
 */
public class AuditOperationObjectTypeValidatorImpl
        implements ConstraintValidator<AuditOperationObjectTypeValidator, String> {

    @Override
    public boolean isValid(final String value, final ConstraintValidatorContext constraintValidatorContext) {
        // null passes at once, so an absent value is valid. Otherwise every constant is scanned,
        // and name().equals makes the match exact and case sensitive, so a lowercased constant
        // name fails.
        return value == null || Arrays.stream(AuditOperationObjectType.values())
                .anyMatch(constant -> constant.name().equals(value));
    }
}
