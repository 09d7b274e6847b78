package io.arenadata.adcc.ui.domains.cluster.validator;

import io.arenadata.adcc.ui.domains.cluster.validator.impl.ClusterGucValidatorImpl;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A map of GUC name to value is valid when every name may be set and every value suits its GUC.
 */
@Documented
@Constraint(validatedBy = ClusterGucValidatorImpl.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface ClusterGucValidator {
    String message() default "Invalid cluster GUCs";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
