/*
 * Criteria for the query monitor listing, adding status filtering and a sort column to the shared
 * query criteria. Both fields are checked by custom constraint annotations before use. Lombok's
 * generated equality compares only these two fields and ignores inherited ones.
 */
package io.arenadata.adcc.ui.domains.query.rest.dto;

import io.arenadata.adcc.ui.domains.query.validator.QueryMonitorSortColumnValidator;
import io.arenadata.adcc.ui.domains.query.validator.QueryMonitorStatusesValidator;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@Valid
public class QueryMonitorCriteriaDto extends AbstractQueryCriteriaDto {
    /**
     * Null or empty leaves the choice of statuses to whatever consumes these criteria.
     */
    @Schema(description = "Request status for query, by default filtered by the following statuses: [QUEUED, RUNNING, BLOCKED, CANCELLING]")
    @QueryMonitorStatusesValidator
    private Collection<String> statuses;
    @Schema(description = "Sorting column name", example = "username", defaultValue = "queryId")
    @QueryMonitorSortColumnValidator
    private String sortColumn;
}
