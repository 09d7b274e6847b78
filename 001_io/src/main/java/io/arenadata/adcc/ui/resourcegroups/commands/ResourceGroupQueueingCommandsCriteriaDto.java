package io.arenadata.adcc.ui.resourcegroups.commands;

import io.arenadata.adcc.adb.resourcegroups.ResourceGroupQueueingSortColumnName;
import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Paging and sorting of the commands queueing in a resource group. The sort column is checked
 * against the cluster's storage version by the controller, so it stays a plain string here.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
public class ResourceGroupQueueingCommandsCriteriaDto extends TableCriteriaDto {

    @Parameter(description = "Column name for sorting by",
        schema = @Schema(type = "string", implementation = ResourceGroupQueueingSortColumnName.class, example = "sessionId"))
    private String sortColumn;
}
