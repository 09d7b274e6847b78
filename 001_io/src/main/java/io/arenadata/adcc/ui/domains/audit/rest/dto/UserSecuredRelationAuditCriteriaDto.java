/*
 * Mutable request criteria that filter relation access by cluster number, database, schema and
 * relation on top of the inherited criteria. Because cluster is a boxed Integer, that filter can
 * be left out as null.
 */
package io.arenadata.adcc.ui.domains.audit.rest.dto;

import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Pattern;

import lombok.AccessLevel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE)
public class UserSecuredRelationAuditCriteriaDto extends AuditCriteriaDto {
    Integer cluster;
    String database;
    String schema;
    String relation;

    /**
     * Only the snake-case times_accessed is accepted here, unlike timeAccessed in the sibling
     * criteria, and a null value passes validation.
     */
    @Parameter(description = "Sorting column", schema = @Schema(allowableValues = {"database", "schema", "relation", "times_accessed"}))
    @Pattern(regexp = "^database$|^schema$|^relation$|^times_accessed$|\0", message = "allowable values = [database, schema, relation, times_accessed]")
    String sortColumn;
}
