/*
 * Bean Validation constraint for a sort-column field or parameter. @Constraint hands the check to
 * HistoryTransactionSortColumnValidatorImpl, whose accepted list is the whole of
 * TransactionSortColumns.COLUMNS, end time included.
 */
package io.arenadata.adcc.ui.domains.transaction.validator;

import io.arenadata.adcc.ui.domains.transaction.validator.impl.HistoryTransactionSortColumnValidatorImpl;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The sort column must be a column of the transaction history list.
 */
@Documented
@Constraint(validatedBy = HistoryTransactionSortColumnValidatorImpl.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface HistoryTransactionSortColumnValidator {
    // Violation text used when the value is rejected; each use of the annotation may override it.
    String message() default "Unknown sort column";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
