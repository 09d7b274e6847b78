/*
 * An immutable holder: Lombok makes getters and a constructor whose arguments follow the field
 * order, database through tags, which the ADB 7 subclass calls.
 */
package io.arenadata.adcc.adb.resourcegroups;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A command waiting in a resource group's queue.
 */
@Getter
@AllArgsConstructor
public class ResourceGroupQueueingCommandDaoDto {
    private final String database;
    private final int sessionId;
    private final int pid;
    private final String username;
    private final String command;
    private final Map<String, String> tags;
}
