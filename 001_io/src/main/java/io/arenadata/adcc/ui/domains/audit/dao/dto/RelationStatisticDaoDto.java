/*
 * Access count and last access time for one relation, identified by its database, schema and
 * relation name.
 */
package io.arenadata.adcc.ui.domains.audit.dao.dto;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class RelationStatisticDaoDto {
    private final String database;
    private final String schema;
    private final String relation;
    private final long timesAccessed;
    private final Timestamp lastAccessAt;
}
