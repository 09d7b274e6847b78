/*
 * Declares a runtime Bean Validation constraint for String fields or parameters, checked by
 * CheckExistsClusterValidatorImpl. It passes for null and fails when either the exact name or the
 * id derived from the lower-cased name is already registered.
 */
package io.arenadata.adcc.ui.domains.cluster.validator;

import io.arenadata.adcc.ui.domains.cluster.validator.impl.CheckExistsClusterValidatorImpl;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A new cluster name is valid when no registered cluster has the id that name gives.
 */
@Documented
@Constraint(validatedBy = CheckExistsClusterValidatorImpl.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface CheckExistsClusterValidator {
    // Message reported when the name is already taken.
    String message() default "Cluster with this name already exists";

    // groups and payload are required members of any Bean Validation constraint. Their empty
    // defaults put the check in the default group with no payload.
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
