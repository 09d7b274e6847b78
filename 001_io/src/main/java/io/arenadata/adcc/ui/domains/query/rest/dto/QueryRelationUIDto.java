/*
 * Immutable triple naming a database relation by database, schema and name.
 */
package io.arenadata.adcc.ui.domains.query.rest.dto;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class QueryRelationUIDto {
    private final String database;
    private final String schema;
    private final String name;
}
