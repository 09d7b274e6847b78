/*
 * Bean Validation constraint for String fields and parameters whose check is done by
 * AuditOperationOperationResultValidatorImpl against the AuditOperationResult constant names.
 */
package io.arenadata.adcc.ui.domains.audit.validator;

import io.arenadata.adcc.ui.domains.audit.validator.impl.AuditOperationOperationResultValidatorImpl;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Accepts null or the name of an audit operation result.
 */
@Documented
@Constraint(validatedBy = AuditOperationOperationResultValidatorImpl.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface AuditOperationOperationResultValidator {
    // Text reported when a value is not null and matches no constant name.
    String message() default "Unknown audit operation result";

    // Empty, so the check runs in the default validation group.
    Class<?>[] groups() default {};

    // No payload is attached to violations.
    Class<? extends Payload>[] payload() default {};
}
