/*
 * Immutable relation audit row holding database, schema and relation names with primitive,
 * never-null access count and last-access values.
 */
package io.arenadata.adcc.ui.domains.audit.rest.dto;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.experimental.FieldDefaults;

@Getter
@AllArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
public class RelationAuditUIDto {
    String database;
    String schema;
    String relation;
    long timeAccessed;
    long lastAccess;
}
