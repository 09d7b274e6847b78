/*
 * Checks a String against the constant names of AuditOperationResult, returning true for null or
 * an exact match.
 */
package io.arenadata.adcc.ui.domains.audit.validator.impl;

import io.arenadata.adcc.common.enums.audit.operation.AuditOperationResult;
import io.arenadata.adcc.ui.domains.audit.validator.AuditOperationOperationResultValidator;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Arrays;

/**
 * Operation results are stored by constant name, so only those names can match.
 */
public class AuditOperationOperationResultValidatorImpl
        implements ConstraintValidator<AuditOperationOperationResultValidator, String> {

    @Override
    public boolean isValid(final String operationResult, final ConstraintValidatorContext constraintValidatorContext) {
        // null passes at once, so an absent value is valid. Otherwise every constant is scanned,
        // and name().equals makes the match exact and case sensitive, so a lowercased constant
        // name fails.
        return operationResult == null || Arrays.stream(AuditOperationResult.values())
                .anyMatch(result -> result.name().equals(operationResult));
    }
}
