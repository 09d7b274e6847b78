/*
 * Abstract Lombok data holder for the shared fields of a queued-command DTO. Only subclasses can
 * be created, and the all-args constructor serves their super calls.
 */
package io.arenadata.adcc.ui.resourcegroups.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Fields every storage version reports for a command waiting in a resource group's queue.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public abstract class ResourceGroupQueueingCommandDto {

    @Schema(description = "Database name")
    private String database;

    /**
     * Primitive int, like pid, so an unset id reads as 0, never null.
     */
    @Schema(description = "Session id")
    private int sessionId;

    @Schema(description = "Process id of the backend")
    private int pid;

    @Schema(description = "Name of the user who runs the command")
    private String username;

    @Schema(description = "Text of the command")
    private String command;

    @Schema(description = "Tags of the command")
    private Map<String, String> tags;
}
