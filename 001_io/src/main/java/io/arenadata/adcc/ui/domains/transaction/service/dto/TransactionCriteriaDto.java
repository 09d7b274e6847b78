package io.arenadata.adcc.ui.domains.transaction.service.dto;

import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterIdDto;

import java.util.Collection;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

/**
 * Service-side transaction filter built from the monitor or history request. Start-time bounds are
 * epoch seconds; null fields do not filter.
 */
@Data
@SuperBuilder
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class TransactionCriteriaDto extends TableCriteriaDto {
    private Long transactionId;
    private Integer backendId;
    private Integer lxid;
    private Integer pid;
    private Integer tmId;
    private Integer sessionId;
    private String username;
    private String resourceGroup;
    private Collection<String> statuses;
    private Long startTimeFrom;
    private Long startTimeTo;
    private Collection<String> tags;
    private Collection<ClusterIdDto> clusters;
    private String sortColumn;
}
