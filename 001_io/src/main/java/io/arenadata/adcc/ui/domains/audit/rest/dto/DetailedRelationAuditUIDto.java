/*
 * Immutable per-relation summary that pairs schema and name with access counts per period and a
 * boxed last-access value that may be null.
 */
package io.arenadata.adcc.ui.domains.audit.rest.dto;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.experimental.FieldDefaults;

@Getter
@AllArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
public class DetailedRelationAuditUIDto {
    String schema;
    String name;
    TimeAccessedTotalUIDto timeAccessedTotal;
    Long lastAccess;
}
