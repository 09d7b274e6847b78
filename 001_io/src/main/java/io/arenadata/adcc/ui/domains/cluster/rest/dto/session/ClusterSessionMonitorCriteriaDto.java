/*
 * Query filters for the session monitor table. The class extends the shared table criteria, so the
 * Lombok-generated equals and hashCode also compare the parent's fields. Nothing here enforces any
 * filter, and null means the filter is absent.
 */
package io.arenadata.adcc.ui.domains.cluster.rest.dto.session;

import io.arenadata.adcc.common.enums.dao.ClusterSessionState;
import io.arenadata.adcc.ui.common.rest.dto.DateTimeRangeDto;
import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Collection;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Filters of the session monitor; every filter is optional.
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class ClusterSessionMonitorCriteriaDto extends TableCriteriaDto {
    /**
     * Boxed Integer, so leaving the id out gives null rather than 0, which could otherwise be
     * taken as a real session id.
     */
    @Schema(description = "Session id")
    private Integer sessionId;

    /**
     * Documented against ClusterSessionState in the schema, but typed as a String, so the value
     * arrives unconverted.
     */
    @Schema(description = "Session state", implementation = ClusterSessionState.class)
    private String state;

    @Schema(description = "Partial, case insensitive filter by user name")
    private String username;

    @Schema(description = "Partial, case insensitive filter by query text")
    private String queryText;

    @Schema(description = "Partial, case insensitive filter by application name")
    private String applicationName;

    /**
     * The schema type is given as text because a plain Collection of strings has no explicit
     * element type for the API docs.
     */
    @Schema(description = "Session tags", type = "string collection")
    private Collection<String> tags;

    @Schema(description = "Range of the session start")
    private DateTimeRangeDto sessionStartRange;

    /**
     * The three listed values only shape the API documentation; the field itself is an
     * unconstrained String.
     */
    @Schema(description = "Kind of session block", allowableValues = {"lock", "resgroup", "replication"})
    private String waitingReason;

    /**
     * Boxed like sessionId, so the absence of this filter is null rather than 0.
     */
    @Schema(description = "Id of the session blocking this one")
    private Integer waitingForSessionId;

    /**
     * Column name as the client sends it; no sort column constraint is attached to this field.
     */
    @Schema(description = "Sorting column name", example = "sessionStart")
    private String sortColumn;
}
