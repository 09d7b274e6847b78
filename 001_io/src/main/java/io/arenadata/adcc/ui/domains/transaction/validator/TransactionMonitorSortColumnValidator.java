/*
 * Bean Validation constraint for a sort-column field or parameter. It is checked by
 * TransactionMonitorSortColumnValidatorImpl against TransactionSortColumns.COLUMNS minus END_TIME.
 */
package io.arenadata.adcc.ui.domains.transaction.validator;

import io.arenadata.adcc.ui.domains.transaction.validator.impl.TransactionMonitorSortColumnValidatorImpl;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The sort column must be a column of the transaction monitor list.
 */
@Documented
@Constraint(validatedBy = TransactionMonitorSortColumnValidatorImpl.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface TransactionMonitorSortColumnValidator {
    // A valid history column such as "endTime" is still rejected here with this text.
    String message() default "Unknown sort column";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
