/*
 * Immutable result row of relation access statistics, holding cluster, database, schema and
 * relation plus access counts and last access time, with a Lombok-generated constructor and
 * getters.
 */
package io.arenadata.adcc.ui.domains.user.dao.dto;

import java.sql.Timestamp;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
@Getter
public class UserSecuredRelationStatisticDaoDto {
    private final int cluster;
    private final String database;
    private final String schema;
    private final String relation;
    private final int timeAccessed;
    private final Timestamp lastAccess;
    private final long totalAccessed;
}
