package io.arenadata.adcc.ui.domains.cluster.validator;

import io.arenadata.adcc.ui.domains.cluster.validator.impl.ExportDatabaseUrlValidatorImpl;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A JDBC url is valid when the PostgreSQL driver parses it into host, port and database name.
 */
@Documented
@Constraint(validatedBy = ExportDatabaseUrlValidatorImpl.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface ExportDatabaseUrlValidator {
    String message() default "Invalid database url";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
