/*
 * Query row for the UI. The fields fixed at construction (id, label, query text, user, cluster,
 * session, database, submission time, process id) have only getters. The rest can also be set
 * after construction, so status, timing, planner and tags can be filled in later. Subclasses reuse
 * the copy constructor to wrap an existing row.
 */
package io.arenadata.adcc.ui.domains.query.rest.dto;

import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterName;

import java.sql.Timestamp;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
public class QueryUIDto {
    private final Long id;
    private final String label;
    private final String queryText;
    private final String username;
    private final ClusterName cluster;
    private final Integer sessionId;
    private final String database;
    private final Timestamp submitted;
    private final int pid;
    private String status;
    private String planner;
    private String resourceGroup;
    private Timestamp runAt;
    private Timestamp finishAt;
    private Long runTime;
    private String sqlId;
    private Map<String, String> tags;
    private String comment;

    /**
     * Field-by-field copy. Object fields such as the tags map and the timestamps are copied as
     * references, so the copy and the source share them. A change to one map's entries shows in
     * both.
     */
    protected QueryUIDto(QueryUIDto dto) {
        this.id = dto.id;
        this.label = dto.getLabel();
        this.queryText = dto.getQueryText();
        this.username = dto.getUsername();
        this.cluster = dto.getCluster();
        this.sessionId = dto.getSessionId();
        this.database = dto.getDatabase();
        this.resourceGroup = dto.getResourceGroup();
        this.submitted = dto.getSubmitted();
        this.pid = dto.getPid();
        this.status = dto.getStatus();
        this.planner = dto.getPlanner();
        this.runAt = dto.getRunAt();
        this.finishAt = dto.getFinishAt();
        this.runTime = dto.getRunTime();
        this.sqlId = dto.getSqlId();
        this.tags = dto.getTags();
        this.comment = dto.comment;
    }
}
