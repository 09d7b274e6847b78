/*
 * Holds one command waiting in a resource-group queue, adding the queueing duration to the fields
 * kept by the base DTO.
 */
package io.arenadata.adcc.adb.v6;

import io.arenadata.adcc.adb.resourcegroups.ResourceGroupQueueingCommandDaoDto;

import java.util.Map;

import lombok.Getter;

@Getter
public class ResourceGroupQueueingCommandV6DaoDto extends ResourceGroupQueueingCommandDaoDto {
    /**
     * Holds seconds, because the DAO fills it from EXTRACT(EPOCH FROM rsgqueueduration).
     */
    private final double queueingDuration;

    public ResourceGroupQueueingCommandV6DaoDto(String database, int sessionId, int pid, String username, String command, Map<String, String> tags, double queueingDuration) {
        super(database, sessionId, pid, username, command, tags);
        this.queueingDuration = queueingDuration;
    }
}
