/*
 * Validates a PostgreSQL JDBC URL for export by parsing it with the pgjdbc driver and requiring a
 * host, a port and a database name among the parsed properties. All missing parts are reported
 * together in one custom violation message.
 */
package io.arenadata.adcc.ui.domains.cluster.validator.impl;

import io.arenadata.adcc.ui.domains.cluster.validator.ExportDatabaseUrlValidator;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

import lombok.NoArgsConstructor;

import org.postgresql.Driver;

@NoArgsConstructor
public class ExportDatabaseUrlValidatorImpl implements ConstraintValidator<ExportDatabaseUrlValidator, String> {

    /**
     * Property keys under which the driver's parseURL stores the parsed host, port and database
     * name.
     */
    private static final String HOST_PROPERTY = "PGHOST";
    private static final String PORT_PROPERTY = "PGPORT";
    private static final String DB_NAME_PROPERTY = "PGDBNAME";

    @Override
    public boolean isValid(final String databaseUrl, final ConstraintValidatorContext constraintValidatorContext) {
        if (databaseUrl == null || databaseUrl.isBlank()) {
            setError(constraintValidatorContext, "Must not be null or blank");
            return false;
        }

        // parseURL returns null for text it does not take as a PostgreSQL URL; that case returns
        // false with no custom message, so the annotation's default message is used.
        final Properties properties = Driver.parseURL(databaseUrl, null);
        if (Objects.isNull(properties) || properties.isEmpty()) {
            return false;
        }

        final var host = properties.getProperty(HOST_PROPERTY);
        final var port = properties.getProperty(PORT_PROPERTY);
        final var dbname = properties.getProperty(DB_NAME_PROPERTY);

        final List<String> errors = new ArrayList<>();
        if (Objects.isNull(host)) {
            errors.add("Host is required parameter");
        }
        if (Objects.isNull(port)) {
            errors.add("Port is required parameter");
        }
        if (Objects.isNull(dbname)) {
            errors.add("Database name is required parameter");
        }

        if (!errors.isEmpty()) {
            // Messages are joined by a bare period, so a missing host and port give "Host is
            // required parameter.Port is required parameter".
            setError(constraintValidatorContext, String.join(".", errors));
            return false;
        }
        return true;
    }

    private void setError(ConstraintValidatorContext constraintValidatorContext, String error) {
        constraintValidatorContext.disableDefaultConstraintViolation();
        constraintValidatorContext.buildConstraintViolationWithTemplate(error).addConstraintViolation();
    }

}
