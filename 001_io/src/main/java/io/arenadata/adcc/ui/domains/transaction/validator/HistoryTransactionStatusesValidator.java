/*
 * Bean Validation constraint for a field or parameter of status names. @Constraint binds it to
 * HistoryTransactionStatusesValidatorImpl, which passes that status list to
 * AbstractStatusesValidator.
 */
package io.arenadata.adcc.ui.domains.transaction.validator;

import io.arenadata.adcc.ui.domains.transaction.validator.impl.HistoryTransactionStatusesValidatorImpl;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Every status must be the name of a finished transaction status (TransactionStatus.HISTORY_STATUSES).
 */
@Documented
@Constraint(validatedBy = HistoryTransactionStatusesValidatorImpl.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface HistoryTransactionStatusesValidator {
    // Reported on violation as a fixed text; it does not name the status that failed.
    String message() default "Statuses must be finished transaction statuses";

    // The Bean Validation specification requires groups and payload on every constraint; empty
    // groups puts the check in the Default group.
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
