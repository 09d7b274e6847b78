package io.arenadata.adcc.ui.domains.resourcegroup.validator;

import io.arenadata.adcc.ui.domains.resourcegroup.validator.impl.ResourceGroupCommandsSortColumnValidatorImpl;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The sort column must be a column of the resource group command list (ResourceGroupCommandsColumn);
 * null leaves the order unset and is valid.
 */
@Documented
@Constraint(validatedBy = ResourceGroupCommandsSortColumnValidatorImpl.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface ResourceGroupCommandsSortColumnValidator {
    String message() default "Unknown sort column";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
