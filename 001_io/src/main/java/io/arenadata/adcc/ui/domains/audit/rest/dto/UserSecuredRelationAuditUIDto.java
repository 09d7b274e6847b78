/*
 * Immutable access row keyed by cluster, database, schema and relation, with an int access count
 * and long last-access and total values.
 */
package io.arenadata.adcc.ui.domains.audit.rest.dto;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.experimental.FieldDefaults;

@Getter
@AllArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
public class UserSecuredRelationAuditUIDto {
    int cluster;
    String database;
    String schema;
    String relation;
    int timeAccessed;
    long lastAccess;
    long totalAccessed;
}
