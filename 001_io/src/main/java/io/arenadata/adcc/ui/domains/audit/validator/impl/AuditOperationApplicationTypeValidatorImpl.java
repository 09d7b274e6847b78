/*
 * Checks a String against the constant names of AuditOperationApplicationType, returning true for
 * null or an exact match.
 */
package io.arenadata.adcc.ui.domains.audit.validator.impl;

import io.arenadata.adcc.common.enums.audit.operation.AuditOperationApplicationType;
import io.arenadata.adcc.ui.domains.audit.validator.AuditOperationApplicationTypeValidator;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Arrays;

/**
 * The catalog stores the application by constant name, so only those names can match.
 */
public class AuditOperationApplicationTypeValidatorImpl
        implements ConstraintValidator<AuditOperationApplicationTypeValidator, String> {

    @Override
    public boolean isValid(final String value, final ConstraintValidatorContext constraintValidatorContext) {
        // null passes at once, so an absent value is valid. Otherwise every constant is scanned,
        // and name().equals makes the match exact and case sensitive, so a lowercased constant
        // name fails.
        return value == null || Arrays.stream(AuditOperationApplicationType.values())
                .anyMatch(constant -> constant.name().equals(value));
    }
}
