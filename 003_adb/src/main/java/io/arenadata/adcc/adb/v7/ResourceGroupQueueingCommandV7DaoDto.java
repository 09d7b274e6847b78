/*
 * Adds no state of its own: the constructor passes every argument to the base class in the same
 * order, so an instance differs from the base only by its type.
 */
package io.arenadata.adcc.adb.v7;

import io.arenadata.adcc.adb.resourcegroups.ResourceGroupQueueingCommandDaoDto;

import java.util.Map;

/**
 * A queueing command on ADB 7, which reports no queueing duration.
 */
public class ResourceGroupQueueingCommandV7DaoDto extends ResourceGroupQueueingCommandDaoDto {

    public ResourceGroupQueueingCommandV7DaoDto(String database, int sessionId, int pid, String username, String command,
                                                Map<String, String> tags) {
        super(database, sessionId, pid, username, command, tags);
    }
}
