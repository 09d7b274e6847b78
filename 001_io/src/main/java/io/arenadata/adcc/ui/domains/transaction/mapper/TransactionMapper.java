/*
 * Declares how transaction data is turned into UI DTOs: status counters, transaction history and
 * monitor rows with their system metrics, the commands inside a transaction, and the filter for a
 * wait-event search. Status counters take two steps. remapCounters turns enum keys into their
 * names, and toTransactionMonitorCountersDTO reads the ACTIVE entry from that string-keyed map.
 * Cluster names go through the ClusterName-qualified method of MapperHelper, and query fields go
 * through QueryMapper.
 */
package io.arenadata.adcc.ui.domains.transaction.mapper;

import io.arenadata.adcc.common.enums.dao.TransactionStatus;
import io.arenadata.adcc.ui.common.mapper.MapperHelper;
import io.arenadata.adcc.ui.domains.query.dao.entity.QueryEntity;
import io.arenadata.adcc.ui.domains.query.mapper.QueryMapper;
import io.arenadata.adcc.ui.domains.transaction.dao.entity.TransactionEntityWithMetrics;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionCommandOverviewUIDto;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionCountersUIDto;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionDetailsUIDto;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionHistorySystemMetricsUIDto;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionHistoryUIDto;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionMonitorSystemMetricsUIDto;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionMonitorUIDto;
import io.arenadata.adcc.ui.domains.waitevent.WaitEventCriteriaDto;
import io.arenadata.adcc.ui.domains.waitevent.WaitEventCriteriaUIDto;

import java.util.Collection;
import java.util.Map;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

@Mapper(
        componentModel = "spring",
        uses = {MapperHelper.class, QueryMapper.class},
        injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface TransactionMapper {
    // Only the "ACTIVE" key is read, and every other counter in the map is dropped. If the key is
    // absent, active stays null rather than 0.
    @Mapping(source = "ACTIVE", target = "active")
    TransactionCountersUIDto toTransactionMonitorCountersDTO(Map<String, Integer> counters);

    // The output keys are the enum constant names, for example ACTIVE. That string form is the one
    // the counter mapping above looks up.
    Map<String, Integer> remapCounters(Map<TransactionStatus, Integer> counters);

    // The skew values are nested one level deeper, in systemMetrics.dto, while the other metric
    // fields are matched by name. The cluster goes through the ClusterName-qualified helper.
    @Mappings({
            @Mapping(source = "cluster", target = "cluster", qualifiedBy = MapperHelper.ClusterName.class),
            @Mapping(source = "te.systemMetrics.cpuSkew", target = "systemMetrics.dto.cpuSkew"),
            @Mapping(source = "te.systemMetrics.readSkew", target = "systemMetrics.dto.readSkew"),
            @Mapping(source = "te.systemMetrics.writeSkew", target = "systemMetrics.dto.writeSkew")
    })
    TransactionHistoryUIDto<TransactionHistorySystemMetricsUIDto> toTransactionHistoryUIWithMetrics(TransactionEntityWithMetrics te);

    // Uses the same mapping rules as the history variant, but the monitor DTO gets no endTime,
    // since the implementation never sets one.
    @Mappings({
            @Mapping(source = "cluster", target = "cluster", qualifiedBy = MapperHelper.ClusterName.class),
            @Mapping(source = "te.systemMetrics.cpuSkew", target = "systemMetrics.dto.cpuSkew"),
            @Mapping(source = "te.systemMetrics.readSkew", target = "systemMetrics.dto.readSkew"),
            @Mapping(source = "te.systemMetrics.writeSkew", target = "systemMetrics.dto.writeSkew")
    })
    TransactionMonitorUIDto<TransactionMonitorSystemMetricsUIDto> toTransactionMonitorUIWithMetrics(TransactionEntityWithMetrics te);

    // The whole QueryEntity goes to QueryMapper's method named "queryDTO" and becomes the nested
    // dto. Fields with matching names, such as status and tags, are copied alongside it.
    @Mapping(source = "qe", target = "dto", qualifiedByName = "queryDTO")
    TransactionCommandOverviewUIDto toTransactionCommandsUIDto(QueryEntity qe);

    // Merges three sources into one search filter. The transaction gives the cluster id, session,
    // status and time window, and the criteria give the event, segment, wait status and sort
    // column. Limit, offset and sortDirection are matched by name, and ccntList by the parameter's
    // own name.
    @Mappings({
            @Mapping(target = "clusterId", source = "transaction.cluster.id"),
            @Mapping(target = "sessionId", source = "transaction.sessionId"),
            @Mapping(target = "operationStatus", source = "transaction.status"),
            @Mapping(target = "startTime", source = "transaction.startTime"),
            @Mapping(target = "endTime", source = "transaction.endTime"),
            @Mapping(target = "event", source = "criteriaDto.event"),
            @Mapping(target = "segId", source = "criteriaDto.segId"),
            @Mapping(target = "waitStatus", source = "criteriaDto.status"),
            @Mapping(target = "sortColumn", source = "criteriaDto.sortColumn")
    })
    WaitEventCriteriaDto toWaitEventCriteriaDto(TransactionDetailsUIDto transaction,
                                                WaitEventCriteriaUIDto criteriaDto,
                                                Collection<Integer> ccntList);
}
