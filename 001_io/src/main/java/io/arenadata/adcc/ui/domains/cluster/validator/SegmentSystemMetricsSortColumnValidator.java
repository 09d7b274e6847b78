package io.arenadata.adcc.ui.domains.cluster.validator;

import io.arenadata.adcc.ui.domains.cluster.validator.impl.SegmentSystemMetricsSortColumnValidatorImpl;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A segment system metrics sort column is valid when absent or one of the segment metric fields.
 */
@Documented
@Constraint(validatedBy = SegmentSystemMetricsSortColumnValidatorImpl.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface SegmentSystemMetricsSortColumnValidator {
    String message() default "Unknown sort column";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
