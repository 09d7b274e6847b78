package io.arenadata.adcc.ui.domains.audit.validator.impl;

import io.arenadata.adcc.ui.domains.audit.validator.AuditOperationSortColumnValidator;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Set;

/**
 * Accepts the attributes of the audit operation entity the list can be sorted by; objectType and
 * operationType are sorted through the joined object operation.
 */
public class AuditOperationSortColumnValidatorImpl
        implements ConstraintValidator<AuditOperationSortColumnValidator, String> {

    private static final Set<String> SORT_COLUMNS = Set.of(
            "objectName", "objectType", "operationType", "operationResult",
            "operationTime", "username", "hostName", "session");

    @Override
    public boolean isValid(final String sortColumn, final ConstraintValidatorContext constraintValidatorContext) {
        // No sort column means the default order.
        return sortColumn == null || SORT_COLUMNS.contains(sortColumn);
    }
}
