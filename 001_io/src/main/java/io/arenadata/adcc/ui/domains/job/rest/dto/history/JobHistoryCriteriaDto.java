/*
 * Carries the filters and sort column for a job-history table query, on top of the common table
 * criteria it inherits. Lombok @Data generates the accessors, and equals/hashCode compare only the
 * fields declared here, not the inherited ones. JobHistoryServiceImpl passes the same instance
 * both to a predicate factory and to the DAO.
 */
package io.arenadata.adcc.ui.domains.job.rest.dto.history;

import io.arenadata.adcc.ui.common.rest.dto.DateTimeRangeDto;
import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.arenadata.adcc.ui.domains.job.validator.JobHistorySortColumnValidator;
import io.arenadata.adcc.ui.domains.job.validator.JobHistoryStatusesValidator;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Collection;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class JobHistoryCriteriaDto extends TableCriteriaDto {
    @Parameter(description = "Search using the IN operator")
    private final Collection<String> jobName;
    @Parameter(description = "Search using the LIKE operator")
    private final String jobGroup;
    @Parameter(description = "Search using the LIKE operator")
    private final String hostId;
    /**
     * Checked by JobHistoryStatusesValidator; the schema lists RUNNING, DONE, ERROR and UNKNOWN as
     * the accepted values.
     */
    @Parameter(description = "List of statutes", schema = @Schema(allowableValues = {"RUNNING", "DONE", "ERROR", "UNKNOWN"}))
    @JobHistoryStatusesValidator
    private final Collection<String> statuses;
    @Parameter(description = "Filter by startDate range")
    private DateTimeRangeDto startDateRange;

    @Parameter(description = "Sorting direction", schema = @Schema(allowableValues = {
            "jobName", "jobGroup", "schedulerName", "hostId", "status", "startDate", "endDate"}))
    @JobHistorySortColumnValidator
    private final String sortColumn;

    /**
     * Stores every argument exactly as given. No defaults are applied, so any filter may be null.
     */
    public JobHistoryCriteriaDto(final Collection<String> jobName, final String jobGroup, final String hostId,
                                 final Collection<String> statuses, final String sortColumn) {
        this.jobName = jobName;
        this.jobGroup = jobGroup;
        this.hostId = hostId;
        this.statuses = statuses;
        this.sortColumn = sortColumn;
    }
}
