/*
 * Drives executeWithExceptionHandling on an empty anonymous implementation of the handler and
 * checks which failures become DatabaseUnavailableException. A successful supplier's value is
 * returned as is; an exception carrying a connection-class SQLState, or with a
 * SQLTransientConnectionException among its causes, is wrapped with the label as databaseName;
 * other failures come back unchanged.
 */
package io.arenadata.adcc.ui.common.dao;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import io.arenadata.adcc.ui.common.exception.DatabaseUnavailableException;

import jakarta.persistence.NoResultException;

import java.sql.SQLException;
import java.sql.SQLTransientConnectionException;

import org.hibernate.exception.GenericJDBCException;
import org.junit.jupiter.api.Test;

class DatabaseUnavailableExceptionHandlerTest {
    private final DatabaseUnavailableExceptionHandler handler = new DatabaseUnavailableExceptionHandler() {
    };

    @Test
    void onlyConnectionFailuresBecomeDatabaseUnavailable() {
        assertThat(handler.executeWithExceptionHandling(() -> 42, "Query")).isEqualTo(42);

        // SQLState 08001 falls in the standard connection-exception class 08; the original
        // exception must stay the cause of the wrapper.
        RuntimeException refused = new GenericJDBCException("no connection", new SQLException("refused", "08001"));
        assertThatThrownBy(() -> handler.executeWithExceptionHandling(() -> {
            throw refused;
        }, "Query")).isInstanceOf(DatabaseUnavailableException.class).hasCause(refused)
                .extracting("databaseName").isEqualTo("Query");
        assertThatThrownBy(() -> handler.executeWithExceptionHandling(() -> {
            // The transient connection exception sits one cause down, under an unrelated wrapper,
            // and is still recognised.
            throw new IllegalStateException(new SQLTransientConnectionException("pool timed out"));
        }, "Query")).isInstanceOf(DatabaseUnavailableException.class);

        // SQLState 42601 is a syntax error, so the very same instance is rethrown instead of a
        // wrapper.
        RuntimeException syntax = new GenericJDBCException("bad sql", new SQLException("syntax", "42601"));
        assertThatThrownBy(() -> handler.executeWithExceptionHandling(() -> {
            throw syntax;
        }, "Query")).isSameAs(syntax);
        assertThatThrownBy(() -> handler.executeWithExceptionHandling(() -> {
            throw new NoResultException();
        }, "Query")).isInstanceOf(NoResultException.class);
    }
}
