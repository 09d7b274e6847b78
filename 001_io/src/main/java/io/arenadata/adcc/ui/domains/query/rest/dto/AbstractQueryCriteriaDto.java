/*
 * Describes the filters a query search request can carry: the request label, user, clusters, query
 * text, submit-time range, planner, SQL id, session, tags and comment, on top of the fields
 * inherited from TableCriteriaDto. Lombok builds the getters and both constructors. Each concrete
 * subclass must supply the status filter through getStatuses.
 */
package io.arenadata.adcc.ui.domains.query.rest.dto;

import io.arenadata.adcc.ui.common.rest.dto.DateTimeRangeDto;
import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterIdDto;
import io.arenadata.adcc.ui.domains.query.validator.QueryPlannerTypeValidator;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
@Valid
public abstract class AbstractQueryCriteriaDto extends TableCriteriaDto {

    @Schema(example = "1632488922-249040-6607-96415", description = "Unique ID of the request metric")
    private String label;
    @Schema(example = "admin", description = "The name of the user who initiated the request execution")
    private String username;
    /**
     * Cascades Bean Validation into each ClusterIdDto element of the collection.
     */
    @Valid
    @Schema(description = "The cluster list")
    private Collection<ClusterIdDto> clusters;
    @Schema(example = "SELECT * FROM users", description = "The text of the request sent to the database for execution")
    private String queryText;
    @Schema(description = "Timestamp range of the subscription for execution queue")
    private DateTimeRangeDto submitAtRange;
    @Schema(example = "Legacy", description = "Planner type for query")
    @QueryPlannerTypeValidator
    private String planner;
    @Schema(description = "Non unique identifier that will be the same for common sql queries (inluding essential to the query parts)")
    private Long sqlId;
    @Schema(description = "ID of the queries session")
    private Integer sessionId;
    @Schema(description = "Query tags", type = "string collection")
    private Collection<String> tags;
    @Schema(example = "Query comment", description = "Comment for the specific query command")
    private String comment;

    public abstract Collection<String> getStatuses();
}
