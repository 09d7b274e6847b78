/*
 * Bean Validation constraint for a field or parameter of status names. It is checked by
 * TransactionCommandStatusesValidatorImpl, which accepts every QueryStatus constant rather than a
 * subset of transaction statuses.
 */
package io.arenadata.adcc.ui.domains.transaction.validator;

import io.arenadata.adcc.ui.domains.transaction.validator.impl.TransactionCommandStatusesValidatorImpl;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Every status must be the name of a query status.
 */
@Documented
@Constraint(validatedBy = TransactionCommandStatusesValidatorImpl.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface TransactionCommandStatusesValidator {
    // Fixed violation text, shown whichever name was rejected.
    String message() default "Statuses must be query statuses";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
