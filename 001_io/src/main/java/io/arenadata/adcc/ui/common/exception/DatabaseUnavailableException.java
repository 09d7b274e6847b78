/*
 * Unchecked error that wraps a database failure cause and records which database name it
 * concerned.
 */
package io.arenadata.adcc.ui.common.exception;

import lombok.Getter;

@Getter
public class DatabaseUnavailableException extends RuntimeException {
    private final String databaseName;

    public DatabaseUnavailableException(String databaseName, Throwable cause) {
        super(cause);
        this.databaseName = databaseName;
    }
}
