/*
 * Bean Validation constraint for String fields and parameters whose check is done by
 * AuditOperationOperationTypeValidatorImpl against the AuditOperationType constant names.
 */
package io.arenadata.adcc.ui.domains.audit.validator;

import io.arenadata.adcc.ui.domains.audit.validator.impl.AuditOperationOperationTypeValidatorImpl;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Accepts null or the name of an audited operation type.
 */
@Documented
@Constraint(validatedBy = AuditOperationOperationTypeValidatorImpl.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface AuditOperationOperationTypeValidator {
    // Text reported when a value is not null and matches no constant name.
    String message() default "Unknown audit operation type";

    // Empty, so the check runs in the default validation group.
    Class<?>[] groups() default {};

    // No payload is attached to violations.
    Class<? extends Payload>[] payload() default {};
}
