package io.arenadata.adcc.common.exception;

/**
 * The migration service refused or failed an update; the message is the one it reported.
 */
public class MigrationException extends AdccException {

    public MigrationException(String message) {
        super(message);
    }
}
