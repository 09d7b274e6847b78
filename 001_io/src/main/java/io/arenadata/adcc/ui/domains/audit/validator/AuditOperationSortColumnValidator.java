/*
 * Bean Validation constraint for String fields and parameters whose check is done by
 * AuditOperationSortColumnValidatorImpl against a fixed set of column names.
 */
package io.arenadata.adcc.ui.domains.audit.validator;

import io.arenadata.adcc.ui.domains.audit.validator.impl.AuditOperationSortColumnValidatorImpl;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Accepts null or a column the audit operations can be sorted by.
 */
@Documented
@Constraint(validatedBy = AuditOperationSortColumnValidatorImpl.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface AuditOperationSortColumnValidator {
    // Lists the same eight names as SORT_COLUMNS in AuditOperationSortColumnValidatorImpl. Editing
    // one list without the other makes the message disagree with the check.
    String message() default "allowable values = [objectName, objectType, operationType, operationResult, operationTime, username, hostName, session]";

    // Empty, so the check runs in the default validation group.
    Class<?>[] groups() default {};

    // No payload is attached to violations.
    Class<? extends Payload>[] payload() default {};
}
