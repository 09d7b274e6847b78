/*
 * Carries the database-side details of one authentication audit entry as an immutable value.
 * Lombok generates a getter per field and one constructor whose parameters follow declaration
 * order (pid, database, port, segment, transaction, cmdCount), so callers passing several values
 * of the same type in a row must keep that order.
 */
package io.arenadata.adcc.ui.domains.audit.rest.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * DTO object, storing ADB authentication details
 */
@Getter
@AllArgsConstructor
public class AuditAuthAdbDetailsUIDto {
    @Schema(description = "Process ID", type = "string")
    private final String pid;

    @Schema(description = "The database in which the action initiating the formation of the log was performed",
            type = "string")
    private final String database;

    @Schema(description = "Port on which the action initiating the formation of the log was performed",
            type = "integer")
    private final Integer port;

    @Schema(description = "Segment on which the action initiating the formation of the log was performed",
            type = "string")
    private final String segment;

    @Schema(description = "Transaction ID",
            type = "string")
    private final Integer transaction;

    @Schema(description = "Command ID within a session",
            type = "string")
    private final String cmdCount;
}
