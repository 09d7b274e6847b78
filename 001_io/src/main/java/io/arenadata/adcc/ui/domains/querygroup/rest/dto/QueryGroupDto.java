/*
 * Immutable record of one query group, holding its id, SQL id, cluster, database, last submission
 * time, query text and type, with a Lombok-generated constructor, getters, equality and toString.
 */
package io.arenadata.adcc.ui.domains.querygroup.rest.dto;

import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterName;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@AllArgsConstructor
@Getter
@EqualsAndHashCode
@ToString
public class QueryGroupDto {
    private final int groupId;
    private final String sqlId;
    private final ClusterName cluster;
    private final String database;
    private final Timestamp lastSubmitted;
    private final String queryText;
    private final String type;
}
