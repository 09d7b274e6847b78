/*
 * Filter and sort criteria for query history requests, extending the shared query criteria with
 * statuses, a sort column, a finish-time range, and relation and schema names. Custom annotations
 * validate the statuses and the sort column, and Lombok supplies accessors plus no-arg and
 * all-args constructors.
 */
package io.arenadata.adcc.ui.domains.query.rest.dto;

import io.arenadata.adcc.ui.common.rest.dto.DateTimeRangeDto;
import io.arenadata.adcc.ui.domains.query.validator.QueryHistorySortColumnValidator;
import io.arenadata.adcc.ui.domains.query.validator.QueryHistoryStatusesValidator;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Valid
@NoArgsConstructor
@AllArgsConstructor
public class QueryHistoryCriteriaDto extends AbstractQueryCriteriaDto {

    @Schema(description = "Request status for query, by default filtered by the following statuses: "
        + "[DONE, CANCELLED, ERROR, UNKNOWN]")
    @QueryHistoryStatusesValidator
    private Collection<String> statuses;

    @Schema(description = "Sorting column name", example = "username", defaultValue = "queryId")
    @QueryHistorySortColumnValidator
    private String sortColumn;

    @Schema(description = "Timestamp range of the request execution finishing process")
    private DateTimeRangeDto finishAtRange;

    @Schema(description = "The data table from which you need to get the data", example = "users")
    private String relation;

    @Schema(description = "The data schema from which you need to get the data", example = "adcc")
    private String schema;
}
