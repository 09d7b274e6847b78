/*
 * Holds the filters shared by transaction list requests: transaction and session IDs, user,
 * clusters, a start-time range and tags. These sit on top of the inherited table criteria, and
 * subclasses supply the status filter through getStatuses.
 */
package io.arenadata.adcc.ui.domains.transaction.rest.dto;

import io.arenadata.adcc.ui.common.rest.dto.DateTimeRangeDto;
import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterIdDto;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Valid
@Data
@NoArgsConstructor
@AllArgsConstructor
public abstract class AbstractTransactionCriteriaDto extends TableCriteriaDto {

    @Schema(description = "Unique ID of the transaction", example = "1")
    private Long transactionId;

    @Schema(description = "ID of the queries session")
    private Integer sessionId;

    @Schema(description = "The name of the user who initiated the transaction execution", example = "admin")
    private String username;

    @Valid
    @Schema(type = "array", description = "The cluster list")
    private Collection<ClusterIdDto> clusters;

    @Schema(description = "Transaction start date time range")
    private DateTimeRangeDto startTimeRange;

    @Schema(description = "Query tags", type = "string collection")
    private Collection<String> tags;

    /**
     * Left abstract so each subclass declares its own statuses field with its own validator; the
     * Lombok getter there implements this method.
     */
    abstract public Collection<String> getStatuses();
}
