/*
 * Holds the read-only view of one query group, including its plan flattened into a list of nodes.
 */
package io.arenadata.adcc.ui.domains.querygroup.rest.dto;

import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterName;

import java.sql.Timestamp;
import java.util.List;

import lombok.Data;
import lombok.RequiredArgsConstructor;

@Data
@RequiredArgsConstructor
public class QueryGroupDetailsDto {
    private final String sqlId;
    private final ClusterName cluster;
    private final String database;
    private final Timestamp lastSubmitted;
    private final String queryText;
    private final String planText;
    private final String type;
    private final List<PlanNodeDto> simplifiedPlan;

    @Data
    @RequiredArgsConstructor
    public static class PlanNodeDto {
        private final int id;
        private final Integer[] children;
        private final String nodeType;
        private final String relation;
        private final String schema;
        private final Integer sliceId;
        /**
         * Not final, so it stays out of the generated constructor and is false until setRoot is
         * called.
         */
        private boolean isRoot;
    }
}
