/*
 * Bean Validation constraint for a field or parameter of status names. @Constraint binds it to
 * MonitorTransactionStatusesValidatorImpl, which passes that status list to
 * AbstractStatusesValidator.
 */
package io.arenadata.adcc.ui.domains.transaction.validator;

import io.arenadata.adcc.ui.domains.transaction.validator.impl.MonitorTransactionStatusesValidatorImpl;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Every status must be the name of a monitored transaction status (TransactionStatus.MONITOR_STATUSES).
 */
@Documented
@Constraint(validatedBy = MonitorTransactionStatusesValidatorImpl.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface MonitorTransactionStatusesValidator {
    // Reported on violation; the same text serves however many names are rejected.
    String message() default "Statuses must be monitored transaction statuses";

    // The Bean Validation specification requires groups and payload on every constraint; empty
    // groups puts the check in the Default group.
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
