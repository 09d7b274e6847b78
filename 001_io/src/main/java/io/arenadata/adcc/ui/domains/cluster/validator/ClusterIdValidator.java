/*
 * Declares a runtime Bean Validation constraint for cluster ids on fields or parameters, checked
 * by ClusterIdValidatorImpl. An id fails when no cluster with it can be loaded.
 */
package io.arenadata.adcc.ui.domains.cluster.validator;

import io.arenadata.adcc.ui.domains.cluster.validator.impl.ClusterIdValidatorImpl;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An int cluster id is valid when a cluster with that id is registered.
 */
@Documented
@Constraint(validatedBy = ClusterIdValidatorImpl.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface ClusterIdValidator {
    // Message reported when the id matches no cluster.
    String message() default "Cluster doesn't exist";

    // Required constraint members; the empty defaults apply the check in the default group.
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
