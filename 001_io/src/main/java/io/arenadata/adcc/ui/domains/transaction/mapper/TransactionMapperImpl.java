/*
 * Converts transaction entities, status counters, query entities and wait-event filter input into
 * the DTOs the UI layer returns, using field copies guarded by null checks. Each public method
 * returns null for a null input; the wait-event method does so only when all three arguments are
 * null. Otherwise each method fills a fresh object, and tags maps and the ccnt list are copied
 * rather than shared. Cluster names and query fields are handed to the injected MapperHelper and
 * QueryMapper. The protected helpers build metrics by first making the nested skew DTO, then
 * passing it with thirteen other values to the metrics constructor.
 */
package io.arenadata.adcc.ui.domains.transaction.mapper;

import io.arenadata.adcc.common.enums.dao.TransactionStatus;
import io.arenadata.adcc.ui.common.mapper.MapperHelper;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterName;
import io.arenadata.adcc.ui.domains.query.dao.entity.QueryEntity;
import io.arenadata.adcc.ui.domains.query.mapper.QueryMapper;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryUIDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.SystemMetricsUIDto;
import io.arenadata.adcc.ui.domains.transaction.dao.entity.ClusterTransactionMetricEntity;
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TransactionMapperImpl implements TransactionMapper {

    /**
     * Used only for mapping cluster names in the history and monitor conversions.
     */
    private final MapperHelper mapperHelper;
    /**
     * Supplies the nested QueryUIDto and the planner text for command rows.
     */
    private final QueryMapper queryMapper;

    @Autowired
    public TransactionMapperImpl(MapperHelper mapperHelper, QueryMapper queryMapper) {
        this.mapperHelper = mapperHelper;
        this.queryMapper = queryMapper;
    }

    @Override
    public TransactionCountersUIDto toTransactionMonitorCountersDTO(Map<String, Integer> counters) {
        if (counters == null) {
            return null;
        }

        // A missing key and a key stored with a null value both give a null active count.
        Integer active = null;
        if (counters.containsKey("ACTIVE")) {
            active = counters.get("ACTIVE");
        }

        TransactionCountersUIDto transactionCountersUIDto = new TransactionCountersUIDto(active);

        return transactionCountersUIDto;
    }

    @Override
    public Map<String, Integer> remapCounters(Map<TransactionStatus, Integer> counters) {
        if (counters == null) {
            return null;
        }

        // Sizes the map so that all entries fit under the 0.75 load factor without a resize, with
        // a floor of 16. For 20 entries, 20 / .75 = 26.67, which truncates to 26, plus 1 gives 27.
        // For 3 entries, 3 / .75 = 4, plus 1 gives 5, so the floor of 16 is used.
        Map<String, Integer> map = new LinkedHashMap<String, Integer>(Math.max((int) (counters.size() / .75f) + 1, 16));
        for (Map.Entry<TransactionStatus, Integer> entry : counters.entrySet()) {
            // The key becomes the enum constant's name. Distinct constants have distinct names, so
            // no entry overwrites another, and the source iteration order is kept.
            String key = entry.getKey().name();
            Integer value = entry.getValue();
            map.put(key, value);
        }

        return map;
    }

    @Override
    public TransactionHistoryUIDto<TransactionHistorySystemMetricsUIDto> toTransactionHistoryUIWithMetrics(TransactionEntityWithMetrics te) {
        if (te == null) {
            return null;
        }

        // Every field is set from the entity; the tags are set only when they are present.
        TransactionHistoryUIDto<TransactionHistorySystemMetricsUIDto> transactionHistoryUIDto = new TransactionHistoryUIDto<TransactionHistorySystemMetricsUIDto>();

        // A null metrics entity gives null systemMetrics; the helper does not create an empty
        // object in that case.
        transactionHistoryUIDto.setSystemMetrics(clusterTransactionMetricEntityToTransactionHistorySystemMetricsUIDto(te.getSystemMetrics()));
        transactionHistoryUIDto.setCluster(mapperHelper.mapClusterName(te.getCluster()));
        transactionHistoryUIDto.setTransactionId(te.getTransactionId());
        transactionHistoryUIDto.setSessionId(te.getSessionId());
        transactionHistoryUIDto.setStatus(te.getStatus());
        transactionHistoryUIDto.setResourceGroup(te.getResourceGroup());
        transactionHistoryUIDto.setDatabase(te.getDatabase());
        transactionHistoryUIDto.setUsername(te.getUsername());
        transactionHistoryUIDto.setStartTime(te.getStartTime());
        transactionHistoryUIDto.setEndTime(te.getEndTime());
        Map<String, String> map = te.getTags();
        if (map != null) {
            // The copy keeps the entity's tag order and decouples the DTO from later changes to
            // the entity's map. Null tags leave the DTO field unset.
            transactionHistoryUIDto.setTags(new LinkedHashMap<String, String>(map));
        }

        return transactionHistoryUIDto;
    }

    @Override
    public TransactionMonitorUIDto<TransactionMonitorSystemMetricsUIDto> toTransactionMonitorUIWithMetrics(TransactionEntityWithMetrics te) {
        if (te == null) {
            return null;
        }

        // This matches the history conversion step for step, except that the end time is never
        // copied.
        TransactionMonitorUIDto<TransactionMonitorSystemMetricsUIDto> transactionMonitorUIDto = new TransactionMonitorUIDto<TransactionMonitorSystemMetricsUIDto>();

        // Uses the second skew helper, which has the same body as the one on the history path.
        transactionMonitorUIDto.setSystemMetrics(clusterTransactionMetricEntityToTransactionMonitorSystemMetricsUIDto(te.getSystemMetrics()));
        transactionMonitorUIDto.setCluster(mapperHelper.mapClusterName(te.getCluster()));
        transactionMonitorUIDto.setTransactionId(te.getTransactionId());
        transactionMonitorUIDto.setSessionId(te.getSessionId());
        transactionMonitorUIDto.setStatus(te.getStatus());
        transactionMonitorUIDto.setResourceGroup(te.getResourceGroup());
        transactionMonitorUIDto.setDatabase(te.getDatabase());
        transactionMonitorUIDto.setUsername(te.getUsername());
        transactionMonitorUIDto.setStartTime(te.getStartTime());
        Map<String, String> map = te.getTags();
        if (map != null) {
            transactionMonitorUIDto.setTags(new LinkedHashMap<String, String>(map));
        }

        return transactionMonitorUIDto;
    }

    @Override
    public TransactionCommandOverviewUIDto toTransactionCommandsUIDto(QueryEntity qe) {
        if (qe == null) {
            return null;
        }

        QueryUIDto dto = null;
        Integer ccnt = null;
        // The nested DTO and ccnt are read before construction because the DTO constructor takes
        // them as arguments. Everything else is applied through setters afterwards.
        dto = queryMapper.toQueryDTO(qe);
        ccnt = qe.getCcnt();

        TransactionCommandOverviewUIDto transactionCommandOverviewUIDto = new TransactionCommandOverviewUIDto(dto, ccnt);

        transactionCommandOverviewUIDto.setStatus(qe.getStatus());
        // The planner value is passed to QueryMapper, which turns it into display text.
        transactionCommandOverviewUIDto.setPlanner(queryMapper.toPlannerString(qe.getPlanner()));
        transactionCommandOverviewUIDto.setResourceGroup(qe.getResourceGroup());
        transactionCommandOverviewUIDto.setRunAt(qe.getRunAt());
        transactionCommandOverviewUIDto.setFinishAt(qe.getFinishAt());
        transactionCommandOverviewUIDto.setRunTime(qe.getRunTime());
        // The sql id becomes text through String.valueOf only when it is non-null. Otherwise the
        // DTO keeps its default, instead of holding the string "null".
        if (qe.getSqlId() != null) {
            transactionCommandOverviewUIDto.setSqlId(String.valueOf(qe.getSqlId()));
        }
        Map<String, String> map = qe.getTags();
        if (map != null) {
            transactionCommandOverviewUIDto.setTags(new LinkedHashMap<String, String>(map));
        }

        return transactionCommandOverviewUIDto;
    }

    @Override
    public WaitEventCriteriaDto toWaitEventCriteriaDto(TransactionDetailsUIDto transaction, WaitEventCriteriaUIDto criteriaDto, Collection<Integer> ccntList) {
        // Any one non-null argument is enough to get a filter back, with fields from the missing
        // sources left unset.
        if (transaction == null && criteriaDto == null && ccntList == null) {
            return null;
        }

        WaitEventCriteriaDto waitEventCriteriaDto = new WaitEventCriteriaDto();

        if (transaction != null) {
            // The cluster id is read through a null-safe chain: no cluster or no id gives null
            // instead of an exception.
            waitEventCriteriaDto.setClusterId(transactionClusterId(transaction));
            waitEventCriteriaDto.setSessionId(transaction.getSessionId());
            waitEventCriteriaDto.setOperationStatus(transaction.getStatus());
            waitEventCriteriaDto.setStartTime(transaction.getStartTime());
            waitEventCriteriaDto.setEndTime(transaction.getEndTime());
        }
        if (criteriaDto != null) {
            waitEventCriteriaDto.setEvent(criteriaDto.getEvent());
            waitEventCriteriaDto.setSegId(criteriaDto.getSegId());
            waitEventCriteriaDto.setWaitStatus(criteriaDto.getStatus());
            waitEventCriteriaDto.setSortColumn(criteriaDto.getSortColumn());
            // Paging and sort direction come from the criteria as well, even though the interface
            // lists no mapping for them.
            waitEventCriteriaDto.setLimit(criteriaDto.getLimit());
            waitEventCriteriaDto.setOffset(criteriaDto.getOffset());
            waitEventCriteriaDto.setSortDirection(criteriaDto.getSortDirection());
        }
        Collection<Integer> collection = ccntList;
        if (collection != null) {
            // The ccnt values are copied into a new ArrayList, keeping their iteration order, so
            // the filter does not share the caller's collection.
            waitEventCriteriaDto.setCcntList(new ArrayList<Integer>(collection));
        }

        return waitEventCriteriaDto;
    }

    /**
     * Builds the three-value skew DTO (cpu, read, write) that is nested inside the history
     * metrics. A null entity gives null.
     */
    protected SystemMetricsUIDto clusterTransactionMetricEntityToSystemMetricsUIDto(ClusterTransactionMetricEntity clusterTransactionMetricEntity) {
        if (clusterTransactionMetricEntity == null) {
            return null;
        }

        Double cpuSkew = null;
        Double readSkew = null;
        Double writeSkew = null;

        cpuSkew = clusterTransactionMetricEntity.getCpuSkew();
        readSkew = clusterTransactionMetricEntity.getReadSkew();
        writeSkew = clusterTransactionMetricEntity.getWriteSkew();

        SystemMetricsUIDto systemMetricsUIDto = new SystemMetricsUIDto(cpuSkew, readSkew, writeSkew);

        return systemMetricsUIDto;
    }

    /**
     * Creates the nested skew DTO from the same entity first, then copies the thirteen usage
     * totals, averages and skews in the constructor's argument order.
     */
    protected TransactionHistorySystemMetricsUIDto clusterTransactionMetricEntityToTransactionHistorySystemMetricsUIDto(ClusterTransactionMetricEntity clusterTransactionMetricEntity) {
        if (clusterTransactionMetricEntity == null) {
            return null;
        }

        SystemMetricsUIDto dto = null;
        Long cpuUsageTotal = null;
        Double cpuUsagePercentAvg = null;
        Long memMax = null;
        Double memAvg = null;
        Double memSkew = null;
        Long vmemMax = null;
        Double vmemAvg = null;
        Double vmemSkew = null;
        Long readBytesTotal = null;
        Double readBytesAvg = null;
        Double writeBytesAvg = null;
        Long writeBytesTotal = null;
        Double cpuUsagePerProcPercent = null;

        dto = clusterTransactionMetricEntityToSystemMetricsUIDto(clusterTransactionMetricEntity);
        cpuUsageTotal = clusterTransactionMetricEntity.getCpuUsageTotal();
        cpuUsagePercentAvg = clusterTransactionMetricEntity.getCpuUsagePercentAvg();
        memMax = clusterTransactionMetricEntity.getMemMax();
        memAvg = clusterTransactionMetricEntity.getMemAvg();
        memSkew = clusterTransactionMetricEntity.getMemSkew();
        vmemMax = clusterTransactionMetricEntity.getVmemMax();
        vmemAvg = clusterTransactionMetricEntity.getVmemAvg();
        vmemSkew = clusterTransactionMetricEntity.getVmemSkew();
        readBytesTotal = clusterTransactionMetricEntity.getReadBytesTotal();
        readBytesAvg = clusterTransactionMetricEntity.getReadBytesAvg();
        writeBytesAvg = clusterTransactionMetricEntity.getWriteBytesAvg();
        writeBytesTotal = clusterTransactionMetricEntity.getWriteBytesTotal();
        cpuUsagePerProcPercent = clusterTransactionMetricEntity.getCpuUsagePerProcPercent();

        TransactionHistorySystemMetricsUIDto transactionHistorySystemMetricsUIDto = new TransactionHistorySystemMetricsUIDto(dto, cpuUsageTotal, cpuUsagePercentAvg, memMax, memAvg, memSkew, vmemMax, vmemAvg, vmemSkew, readBytesTotal, readBytesAvg, writeBytesAvg, writeBytesTotal, cpuUsagePerProcPercent);

        return transactionHistorySystemMetricsUIDto;
    }

    /**
     * Does the same as the first skew helper; it serves the monitor metrics path.
     */
    protected SystemMetricsUIDto clusterTransactionMetricEntityToSystemMetricsUIDto1(ClusterTransactionMetricEntity clusterTransactionMetricEntity) {
        if (clusterTransactionMetricEntity == null) {
            return null;
        }

        Double cpuSkew = null;
        Double readSkew = null;
        Double writeSkew = null;

        cpuSkew = clusterTransactionMetricEntity.getCpuSkew();
        readSkew = clusterTransactionMetricEntity.getReadSkew();
        writeSkew = clusterTransactionMetricEntity.getWriteSkew();

        SystemMetricsUIDto systemMetricsUIDto = new SystemMetricsUIDto(cpuSkew, readSkew, writeSkew);

        return systemMetricsUIDto;
    }

    /**
     * Has the same field list and order as the history metrics builder, but produces the monitor
     * DTO type.
     */
    protected TransactionMonitorSystemMetricsUIDto clusterTransactionMetricEntityToTransactionMonitorSystemMetricsUIDto(ClusterTransactionMetricEntity clusterTransactionMetricEntity) {
        if (clusterTransactionMetricEntity == null) {
            return null;
        }

        SystemMetricsUIDto dto = null;
        Long cpuUsageTotal = null;
        Double cpuUsagePercentAvg = null;
        Long memMax = null;
        Double memAvg = null;
        Double memSkew = null;
        Long vmemMax = null;
        Double vmemAvg = null;
        Double vmemSkew = null;
        Long readBytesTotal = null;
        Double readBytesAvg = null;
        Double writeBytesAvg = null;
        Long writeBytesTotal = null;
        Double cpuUsagePerProcPercent = null;

        dto = clusterTransactionMetricEntityToSystemMetricsUIDto1(clusterTransactionMetricEntity);
        cpuUsageTotal = clusterTransactionMetricEntity.getCpuUsageTotal();
        cpuUsagePercentAvg = clusterTransactionMetricEntity.getCpuUsagePercentAvg();
        memMax = clusterTransactionMetricEntity.getMemMax();
        memAvg = clusterTransactionMetricEntity.getMemAvg();
        memSkew = clusterTransactionMetricEntity.getMemSkew();
        vmemMax = clusterTransactionMetricEntity.getVmemMax();
        vmemAvg = clusterTransactionMetricEntity.getVmemAvg();
        vmemSkew = clusterTransactionMetricEntity.getVmemSkew();
        readBytesTotal = clusterTransactionMetricEntity.getReadBytesTotal();
        readBytesAvg = clusterTransactionMetricEntity.getReadBytesAvg();
        writeBytesAvg = clusterTransactionMetricEntity.getWriteBytesAvg();
        writeBytesTotal = clusterTransactionMetricEntity.getWriteBytesTotal();
        cpuUsagePerProcPercent = clusterTransactionMetricEntity.getCpuUsagePerProcPercent();

        TransactionMonitorSystemMetricsUIDto transactionMonitorSystemMetricsUIDto = new TransactionMonitorSystemMetricsUIDto(dto, cpuUsageTotal, cpuUsagePercentAvg, memMax, memAvg, memSkew, vmemMax, vmemAvg, vmemSkew, readBytesTotal, readBytesAvg, writeBytesAvg, writeBytesTotal, cpuUsagePerProcPercent);

        return transactionMonitorSystemMetricsUIDto;
    }

    /**
     * Returns the cluster id of the given transaction, or null when the transaction, its cluster
     * or the id is null.
     */
    private Integer transactionClusterId(TransactionDetailsUIDto transactionDetailsUIDto) {
        if (transactionDetailsUIDto == null) {
            return null;
        }
        ClusterName cluster = transactionDetailsUIDto.getCluster();
        if (cluster == null) {
            return null;
        }
        Integer id = cluster.getId();
        if (id == null) {
            return null;
        }
        return id;
    }
}
