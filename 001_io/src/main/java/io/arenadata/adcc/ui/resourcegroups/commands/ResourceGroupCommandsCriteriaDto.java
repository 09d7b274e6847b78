/*
 * Holds the query parameters for listing commands on a resource group's detail page by adding
 * filters and a sort column to the shared table criteria. getCommands passes the same instance
 * both to the predicate factory and to the repository. Custom validators check the status set and
 * the sort column, and the generated equality also includes the inherited fields.
 */
package io.arenadata.adcc.ui.resourcegroups.commands;

import io.arenadata.adcc.common.enums.columns.rg.ResourceGroupCommandsColumn;
import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.arenadata.adcc.ui.domains.query.validator.QueryMonitorStatusesValidator;
import io.arenadata.adcc.ui.domains.resourcegroup.validator.ResourceGroupCommandsSortColumnValidator;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * <p>
 * Criteria for get query list for adcc monitor ui
 *
 */

@Data
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class ResourceGroupCommandsCriteriaDto extends TableCriteriaDto {
    @Parameter(description = "Query text in command", example = "SELECT * FROM query where id = 1")
    private String text;

    @Parameter(description = "Command id", example = "1668682642-8-2-123905213")
    private String commandId;

    /**
     * Because the field is a Set, repeated statuses in the request collapse into one entry.
     */
    @Parameter(description = "Statuses of active commands (query) for monitoring on resource group detail page",
        schema = @Schema(allowableValues = {"WAITING", "RUNNING", "QUEUED", "CANCELLING"}))
    @QueryMonitorStatusesValidator
    private Set<String> statuses;

    /**
     * The boxed Long lets an omitted parameter stay null instead of becoming 0.
     */
    @Schema(description = "Non unique identifier that will be the same for common sql queries (inluding essential to the query parts)")
    private Long sqlId;

    /**
     * The field is a plain string rather than the enum: the schema points the docs at
     * ResourceGroupCommandsColumn, and the value itself is checked by the separate validator.
     */
    @Parameter(description = "Column name for sorting by", schema = @Schema(type = "string", implementation = ResourceGroupCommandsColumn.class))
    @ResourceGroupCommandsSortColumnValidator
    private String sortColumn;
}
