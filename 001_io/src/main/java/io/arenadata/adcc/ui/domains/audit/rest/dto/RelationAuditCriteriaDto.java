/*
 * Mutable request criteria for listing relation audit rows. It adds database, schema and relation
 * filters and a sort column to the inherited criteria, and its equality includes the superclass
 * fields.
 */
package io.arenadata.adcc.ui.domains.audit.rest.dto;

import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Pattern;

import java.util.Collection;

import lombok.AccessLevel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.FieldDefaults;

@Data
@EqualsAndHashCode(callSuper = true)
@FieldDefaults(level = AccessLevel.PRIVATE)
public class RelationAuditCriteriaDto extends AuditCriteriaDto {
    Collection<String> databases;
    String schema;
    String relation;
    /**
     * A null sortColumn passes validation, while any other value must exactly match one listed
     * name, case included.
     */
    @Parameter(description = "Sorting column", schema = @Schema(allowableValues = {"database", "schema", "relation", "lastAccess", "timeAccessed"}))
    @Pattern(regexp = "^database$|^schema$|^relation$|^lastAccess$|^timeAccessed$|\0", message = "allowable values = [database, schema, relation, lastAccess, timeAccessed]")
    String sortColumn;
}
