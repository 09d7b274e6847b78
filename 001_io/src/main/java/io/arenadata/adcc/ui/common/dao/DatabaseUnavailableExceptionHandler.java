/*
 * Runs a supplier of database work and walks the cause chain of any RuntimeException it throws; if
 * some link is a connection-type exception, the whole failure becomes DatabaseUnavailableException
 * naming the database, otherwise the exception is rethrown as it was.
 */
package io.arenadata.adcc.ui.common.dao;

import io.arenadata.adcc.ui.common.exception.DatabaseUnavailableException;

import java.sql.SQLException;
import java.sql.SQLNonTransientConnectionException;
import java.sql.SQLTransientConnectionException;
import java.util.function.Supplier;

import org.hibernate.exception.JDBCConnectionException;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.transaction.CannotCreateTransactionException;

/**
 * For DAOs: runs database work and reports a lost or refused connection as
 * DatabaseUnavailableException naming the database. Any other failure passes through unchanged.
 */
public interface DatabaseUnavailableExceptionHandler {
    /**
     * Only the two-character class is compared, so states such as 08001 and 08006 both match.
     */
    String CONNECTION_EXCEPTION_SQL_STATE_CLASS = "08";

    /**
     * A Supplier can't throw checked exceptions, so catching RuntimeException covers every
     * exception; Errors pass through untouched, and the original exception is kept as the cause.
     */
    default <T> T executeWithExceptionHandling(final Supplier<T> action, final String databaseName) {
        try {
            return action.get();
        } catch (RuntimeException e) {
            if (isConnectionFailure(e)) {
                throw new DatabaseUnavailableException(databaseName, e);
            }
            throw e;
        }
    }

    private static boolean isConnectionFailure(final Throwable exception) {
        // Starts at the exception itself, so a connection failure wrapped by Spring or Hibernate
        // at any depth is still found.
        for (Throwable cause = exception; cause != null; cause = cause.getCause()) {
            // One matching link is enough. && binds tighter than ||, so the SQLException pattern,
            // the null check and the prefix test form one alternative; it catches drivers that
            // throw a plain SQLException for a lost connection, and a null SQLSTATE is skipped.
            if (cause instanceof JDBCConnectionException
                    || cause instanceof SQLTransientConnectionException
                    || cause instanceof SQLNonTransientConnectionException
                    || cause instanceof DataAccessResourceFailureException
                    || cause instanceof CannotCreateTransactionException
                    // SQLSTATE class 08 is "connection exception"
                    || cause instanceof SQLException sqlException && sqlException.getSQLState() != null
                    && sqlException.getSQLState().startsWith(CONNECTION_EXCEPTION_SQL_STATE_CLASS)) {
                return true;
            }
        }
        return false;
    }
}
