/*
 * Converts query records read from storage into the DTOs the UI receives: overview rows for live
 * monitoring and for history, a detailed view, spill per segment, comment entities and wait-event
 * search criteria. The overview and details mappers each call toQueryDTO(AbstractQueryEntity) for
 * the shared query fields, then set planner, resource group, times, sqlId, tags and comment again
 * on the outer object. System metrics take a separate path: a skew triple, then the null-safe
 * spill chain helpers, then the monitor or history metrics DTO. The one piece of shared state is
 * the injected MapperHelper, used for cluster names, status, progress and per-second rates.
 */
package io.arenadata.adcc.ui.domains.query.mapper;

import ADBCC.UI.UIModel;

import io.arenadata.adcc.querydb.query.comment.QueryCommentEntity;
import io.arenadata.adcc.ui.common.mapper.MapperHelper;
import io.arenadata.adcc.ui.common.utils.Utils;
import io.arenadata.adcc.ui.domains.cluster.dao.entity.ClusterQueryMetricEntity;
import io.arenadata.adcc.ui.domains.cluster.dao.entity.ClusterSpillMetricEntity;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterName;
import io.arenadata.adcc.ui.domains.query.dao.entity.AbstractQueryEntity;
import io.arenadata.adcc.ui.domains.query.dao.entity.QueryDetailsEntity;
import io.arenadata.adcc.ui.domains.query.dao.entity.QueryEntityWithMetrics;
import io.arenadata.adcc.ui.domains.query.dao.entity.QueryHistoryEntityWithMetrics;
import io.arenadata.adcc.ui.domains.query.rest.dto.PlanUIDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryDetailsUIDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryErrorUIDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryOverviewUIDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryUIDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.HistorySystemMetricsUIDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.MonitorSystemMetricsUIDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.SystemMetricsUIDto;
import io.arenadata.adcc.ui.domains.query.service.dto.QueryDetailsDto;
import io.arenadata.adcc.ui.domains.query.service.dto.QuerySegmentSpillDto;
import io.arenadata.adcc.ui.domains.waitevent.WaitEventCriteriaDto;
import io.arenadata.adcc.ui.domains.waitevent.WaitEventCriteriaUIDto;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean; its mapping methods implement those declared by QueryMapper, whose
 * inherited toPlannerString turns each entity's planner into the string the DTOs carry.
 */
@Component
public class QueryMapperImpl extends QueryMapper {

    /**
     * Injected once through the constructor and only read afterwards, so the bean holds no
     * per-call state.
     */
    private final MapperHelper mapperHelper;

    @Autowired
    public QueryMapperImpl(MapperHelper mapperHelper) {
        this.mapperHelper = mapperHelper;
    }

    /**
     * Builds the live-monitoring row and returns null for a null entity. The metrics and the
     * nested QueryUIDto are mapped first because the QueryOverviewUIDto constructor takes both; a
     * null metrics entity yields null metrics rather than failing.
     */
    @Override
    public QueryOverviewUIDto<MonitorSystemMetricsUIDto> toQueryMonitorOverviewDTO(QueryEntityWithMetrics qe) {
        if ( qe == null ) {
            return null;
        }

        MonitorSystemMetricsUIDto systemMetrics = null;
        QueryUIDto dto = null;

        systemMetrics = clusterQueryMetricEntityToMonitorSystemMetricsUIDto( qe.getSystemMetrics() );
        dto = toQueryDTO( qe );

        QueryOverviewUIDto<MonitorSystemMetricsUIDto> queryOverviewUIDto =
            new QueryOverviewUIDto<>( dto, systemMetrics );

        // These values repeat ones already inside the nested QueryUIDto; the overview object keeps
        // its own copies, and the comment is only filled here because the nested one is always
        // built with a null comment.
        queryOverviewUIDto.setPlanner( toPlannerString( qe.getPlanner() ) );
        queryOverviewUIDto.setResourceGroup( qe.getResourceGroup() );
        queryOverviewUIDto.setRunAt( qe.getRunAt() );
        queryOverviewUIDto.setFinishAt( qe.getFinishAt() );
        // sqlId becomes text via String.valueOf only when present, so 42 gives "42"; a null sqlId
        // is left unset instead of turning into the text "null".
        if ( qe.getSqlId() != null ) {
            queryOverviewUIDto.setSqlId( String.valueOf( qe.getSqlId() ) );
        }
        // Copying into a new LinkedHashMap keeps the entity map's iteration order and stops later
        // changes to the DTO's tags from reaching the entity's map.
        Map<String, String> map = qe.getTags();
        if ( map != null ) {
            queryOverviewUIDto.setTags( new LinkedHashMap<String, String>( map ) );
        }
        queryOverviewUIDto.setComment( qe.getComment() );

        return queryOverviewUIDto;
    }

    /**
     * Same steps as the monitor overview, but metrics go through the history metrics mapper, whose
     * DTO has a different constructor layout.
     */
    @Override
    public QueryOverviewUIDto<HistorySystemMetricsUIDto> toQueryHistoryDTO(QueryHistoryEntityWithMetrics qe) {
        if ( qe == null ) {
            return null;
        }

        HistorySystemMetricsUIDto systemMetrics = null;
        QueryUIDto dto = null;

        systemMetrics = clusterQueryMetricEntityToHistorySystemMetricsUIDto( qe.getSystemMetrics() );
        dto = toQueryDTO( qe );

        QueryOverviewUIDto<HistorySystemMetricsUIDto> queryOverviewUIDto =
            new QueryOverviewUIDto<>( dto, systemMetrics );

        queryOverviewUIDto.setPlanner( toPlannerString( qe.getPlanner() ) );
        queryOverviewUIDto.setResourceGroup( qe.getResourceGroup() );
        queryOverviewUIDto.setRunAt( qe.getRunAt() );
        queryOverviewUIDto.setFinishAt( qe.getFinishAt() );
        if ( qe.getSqlId() != null ) {
            queryOverviewUIDto.setSqlId( String.valueOf( qe.getSqlId() ) );
        }
        Map<String, String> map = qe.getTags();
        if ( map != null ) {
            queryOverviewUIDto.setTags( new LinkedHashMap<String, String>( map ) );
        }
        queryOverviewUIDto.setComment( qe.getComment() );

        return queryOverviewUIDto;
    }

    /**
     * Builds the detailed view. Progress, plan text, error and plan nodes come from helpers; the
     * boxed entity fields lxid, analyzed, backendId, tmId and ccnt fall back to 0 or false when
     * null, because the QueryDetailsDto constructor takes primitives and unboxing a null would
     * throw NullPointerException.
     */
    @Override
    public QueryDetailsDto toQueryDetailsDTO(QueryDetailsEntity qe) {
        if ( qe == null ) {
            return null;
        }

        QueryUIDto dto = null;
        Double overallProgress = null;
        String planText = null;
        int lxId = 0;
        QueryErrorUIDto error = null;
        Collection<PlanUIDto> plan = null;
        boolean analyzed = false;
        int backendId = 0;
        int tmId = 0;
        int ccnt = 0;

        dto = toQueryDTO( qe );
        // Progress comes from mapperHelper and stays boxed, so unlike the counters below no
        // default is applied to it here.
        overallProgress = mapperHelper.mapOverallProgress(qe);
        planText = Utils.getPlanText( qe );
        // For example, getLxid() returning null leaves lxId at 0, while 17 passes through as 17.
        if ( qe.getLxid() != null ) {
            lxId = qe.getLxid();
        }
        error = Utils.getError( qe );
        plan = Utils.getQueryNodes( qe );
        if ( qe.getAnalyzed() != null ) {
            analyzed = qe.getAnalyzed();
        }
        if ( qe.getBackendId() != null ) {
            backendId = qe.getBackendId();
        }
        if ( qe.getTmId() != null ) {
            tmId = qe.getTmId();
        }
        if ( qe.getCcnt() != null ) {
            ccnt = qe.getCcnt();
        }

        // The constructor is positional: plan comes before planText, and backendId, lxId, tmId and
        // ccnt are all int, so reordering these arguments compiles but silently swaps values.
        QueryDetailsDto queryDetailsDto = new QueryDetailsDto(dto, overallProgress, plan, planText, error, analyzed, backendId, lxId, tmId, ccnt);

        // The status set here is the entity's raw status, whereas the dto passed to the
        // constructor carries the value produced by mapperHelper.mapQueryStatus.
        queryDetailsDto.setStatus( qe.getStatus() );
        queryDetailsDto.setPlanner( toPlannerString( qe.getPlanner() ) );
        queryDetailsDto.setResourceGroup( qe.getResourceGroup() );
        queryDetailsDto.setRunAt( qe.getRunAt() );
        queryDetailsDto.setFinishAt( qe.getFinishAt() );
        queryDetailsDto.setRunTime( qe.getRunTime() );
        if ( qe.getSqlId() != null ) {
            queryDetailsDto.setSqlId( String.valueOf( qe.getSqlId() ) );
        }
        Map<String, String> map = qe.getTags();
        if ( map != null ) {
            queryDetailsDto.setTags( new LinkedHashMap<String, String>( map ) );
        }
        queryDetailsDto.setComment( qe.getComment() );

        return queryDetailsDto;
    }

    /**
     * Maps the fields every query entity shares. Query text comes from Utils, cluster and status
     * go through mapperHelper, sqlId and tags are converted as in the overview mappers, and the
     * comment is passed as null, so callers that need it set it on their own result.
     */
    @Override
    public QueryUIDto toQueryDTO(AbstractQueryEntity queryEntity) {
        if ( queryEntity == null ) {
            return null;
        }

        String queryText = null;
        Long id = null;
        ClusterName cluster = null;
        String status = null;
        String planner = null;
        String resourceGroup = null;
        Timestamp runAt = null;
        Timestamp finishAt = null;
        Long runTime = null;
        String sqlId = null;
        Map<String, String> tags = null;
        String label = null;
        String username = null;
        Integer sessionId = null;
        String database = null;
        Timestamp submitted = null;
        int pid = 0;

        queryText = Utils.getQueryText( queryEntity );
        id = queryEntity.getQueryId();
        cluster = mapperHelper.mapClusterName(queryEntity.getCluster());
        status = mapperHelper.mapQueryStatus(queryEntity);
        planner = toPlannerString( queryEntity.getPlanner() );
        resourceGroup = queryEntity.getResourceGroup();
        runAt = queryEntity.getRunAt();
        finishAt = queryEntity.getFinishAt();
        runTime = queryEntity.getRunTime();
        if ( queryEntity.getSqlId() != null ) {
            sqlId = String.valueOf( queryEntity.getSqlId() );
        }
        Map<String, String> map = queryEntity.getTags();
        if ( map != null ) {
            tags = new LinkedHashMap<String, String>( map );
        }
        label = queryEntity.getLabel();
        username = queryEntity.getUsername();
        sessionId = queryEntity.getSessionId();
        database = queryEntity.getDatabase();
        submitted = queryEntity.getSubmitted();
        pid = queryEntity.getPid();

        String comment = null;

        QueryUIDto queryUIDto = new QueryUIDto(id, label, queryText, username, cluster, sessionId, database, submitted, pid, status, planner, resourceGroup, runAt, finishAt, runTime, sqlId, tags, comment);

        return queryUIDto;
    }

    /**
     * Rebuilds a QueryUIDto from a details DTO, copying each field straight across; unlike the
     * entity path, sqlId is already text and the comment is carried over. Tags are copied into a
     * fresh map so the two DTOs do not share one.
     */
    @Override
    public QueryUIDto toQueryDTO(QueryDetailsDto queryDetailsDto) {
        if ( queryDetailsDto == null ) {
            return null;
        }

        String status = null;
        String planner = null;
        String resourceGroup = null;
        Timestamp runAt = null;
        Timestamp finishAt = null;
        Long runTime = null;
        String sqlId = null;
        Map<String, String> tags = null;
        String comment = null;
        Long id = null;
        String label = null;
        String queryText = null;
        String username = null;
        ClusterName cluster = null;
        Integer sessionId = null;
        String database = null;
        Timestamp submitted = null;
        int pid = 0;

        status = queryDetailsDto.getStatus();
        planner = queryDetailsDto.getPlanner();
        resourceGroup = queryDetailsDto.getResourceGroup();
        runAt = queryDetailsDto.getRunAt();
        finishAt = queryDetailsDto.getFinishAt();
        runTime = queryDetailsDto.getRunTime();
        sqlId = queryDetailsDto.getSqlId();
        Map<String, String> map = queryDetailsDto.getTags();
        if ( map != null ) {
            tags = new LinkedHashMap<String, String>( map );
        }
        comment = queryDetailsDto.getComment();
        id = queryDetailsDto.getId();
        label = queryDetailsDto.getLabel();
        queryText = queryDetailsDto.getQueryText();
        username = queryDetailsDto.getUsername();
        cluster = queryDetailsDto.getCluster();
        sessionId = queryDetailsDto.getSessionId();
        database = queryDetailsDto.getDatabase();
        submitted = queryDetailsDto.getSubmitted();
        pid = queryDetailsDto.getPid();

        QueryUIDto queryUIDto = new QueryUIDto(id, label, queryText, username, cluster, sessionId, database, submitted, pid, status, planner, resourceGroup, runAt, finishAt, runTime, sqlId, tags, comment);


        return queryUIDto;
    }

    /**
     * Returns null only when both arguments are null. With a label but no spill, the result holds
     * the label with segment 0, size 0 and 0 files, so ("q1", null) gives ("q1", 0, 0, 0).
     */
    @Override
    public QuerySegmentSpillDto toQuerySegmentSpillDTO(String queryLabel, UIModel.QuerySpillUpdates.QuerySpillUpdate.Spill spill) {
        if ( queryLabel == null && spill == null ) {
            return null;
        }

        int segId = 0;
        long spillSize = 0L;
        int numFiles = 0;

        if ( spill != null ) {
            segId = spill.getSegId();
            spillSize = spill.getSpillSize();
            numFiles = spill.getNumFiles();
        }
        String queryLabel1 = null;
        queryLabel1 = queryLabel;

        QuerySegmentSpillDto querySegmentSpillDto = new QuerySegmentSpillDto( queryLabel1, segId, spillSize, numFiles );

        return querySegmentSpillDto;
    }

    /**
     * Returns null only when both arguments are null; a comment with a null queryId, or an id with
     * a null comment, still yields an entity with that one field null.
     */
    @Override
    public QueryCommentEntity toQueryCommentEntity(Long queryId, String comment) {
        if ( queryId == null && comment == null ) {
            return null;
        }

        QueryCommentEntity queryCommentEntity = new QueryCommentEntity();

        queryCommentEntity.setQueryId( queryId );
        queryCommentEntity.setComment( comment );

        return queryCommentEntity;
    }

    /**
     * Merges three sources into one search object and returns null only when all three are null.
     * The query supplies cluster id, session, operation status and the runAt to finishAt time
     * window; the UI criteria supply event, segment, wait status, sorting and paging; the ccnt
     * list is copied as is.
     */
    @Override
    public WaitEventCriteriaDto toWaitEventCriteriaDto(QueryDetailsUIDto query, WaitEventCriteriaUIDto criteriaDto, Collection<Integer> ccntList) {
        if ( query == null && criteriaDto == null && ccntList == null ) {
            return null;
        }

        WaitEventCriteriaDto waitEventCriteriaDto = new WaitEventCriteriaDto();

        if ( query != null ) {
            // queryClusterId tolerates a missing cluster or id and yields null instead of
            // throwing.
            waitEventCriteriaDto.setClusterId( queryClusterId( query ) );
            waitEventCriteriaDto.setSessionId( query.getSessionId() );
            // The query's status fills operationStatus, while the criteria's own status fills
            // waitStatus further down; they land in two separate fields.
            waitEventCriteriaDto.setOperationStatus( query.getStatus() );
            waitEventCriteriaDto.setStartTime( query.getRunAt() );
            waitEventCriteriaDto.setEndTime( query.getFinishAt() );
        }
        if ( criteriaDto != null ) {
            waitEventCriteriaDto.setEvent( criteriaDto.getEvent() );
            waitEventCriteriaDto.setSegId( criteriaDto.getSegId() );
            waitEventCriteriaDto.setWaitStatus( criteriaDto.getStatus() );
            waitEventCriteriaDto.setSortColumn( criteriaDto.getSortColumn() );
            waitEventCriteriaDto.setLimit( criteriaDto.getLimit() );
            waitEventCriteriaDto.setOffset( criteriaDto.getOffset() );
            waitEventCriteriaDto.setSortDirection( criteriaDto.getSortDirection() );
        }
        // Copying into a new ArrayList keeps the given order and any duplicates, and later changes
        // to the caller's collection do not reach the criteria.
        Collection<Integer> collection = ccntList;
        if ( collection != null ) {
            waitEventCriteriaDto.setCcntList( new ArrayList<Integer>( collection ) );
        }

        return waitEventCriteriaDto;
    }

    /**
     * Copies the three skew values into the base metrics DTO nested inside the monitor metrics; a
     * null entity gives null.
     */
    protected SystemMetricsUIDto clusterQueryMetricEntityToSystemMetricsUIDto(ClusterQueryMetricEntity clusterQueryMetricEntity) {
        if ( clusterQueryMetricEntity == null ) {
            return null;
        }

        Double cpuSkew = null;
        Double readSkew = null;
        Double writeSkew = null;

        cpuSkew = clusterQueryMetricEntity.getCpuSkew();
        readSkew = clusterQueryMetricEntity.getReadSkew();
        writeSkew = clusterQueryMetricEntity.getWriteSkew();

        SystemMetricsUIDto systemMetricsUIDto = new SystemMetricsUIDto( cpuSkew, readSkew, writeSkew );

        return systemMetricsUIDto;
    }

    /**
     * Walks entity to spill metrics to spill hosts and returns null if any link is missing, so a
     * metrics record without spill data maps to null spill fields instead of a
     * NullPointerException. The next four helpers follow the same chain for the other spill
     * values.
     */
    private Long clusterQueryMetricEntitySpillMetricsSpillHosts(ClusterQueryMetricEntity clusterQueryMetricEntity) {
        if ( clusterQueryMetricEntity == null ) {
            return null;
        }
        ClusterSpillMetricEntity spillMetrics = clusterQueryMetricEntity.getSpillMetrics();
        if ( spillMetrics == null ) {
            return null;
        }
        Long spillHosts = spillMetrics.getSpillHosts();
        if ( spillHosts == null ) {
            return null;
        }
        return spillHosts;
    }

    private Long clusterQueryMetricEntitySpillMetricsSpillAbsSeg(ClusterQueryMetricEntity clusterQueryMetricEntity) {
        if ( clusterQueryMetricEntity == null ) {
            return null;
        }
        ClusterSpillMetricEntity spillMetrics = clusterQueryMetricEntity.getSpillMetrics();
        if ( spillMetrics == null ) {
            return null;
        }
        Long spillAbsSeg = spillMetrics.getSpillAbsSeg();
        if ( spillAbsSeg == null ) {
            return null;
        }
        return spillAbsSeg;
    }

    private Double clusterQueryMetricEntitySpillMetricsSpillSkew(ClusterQueryMetricEntity clusterQueryMetricEntity) {
        if ( clusterQueryMetricEntity == null ) {
            return null;
        }
        ClusterSpillMetricEntity spillMetrics = clusterQueryMetricEntity.getSpillMetrics();
        if ( spillMetrics == null ) {
            return null;
        }
        Double spillSkew = spillMetrics.getSpillSkew();
        if ( spillSkew == null ) {
            return null;
        }
        return spillSkew;
    }

    private Long clusterQueryMetricEntitySpillMetricsSpillHostsAbs(ClusterQueryMetricEntity clusterQueryMetricEntity) {
        if ( clusterQueryMetricEntity == null ) {
            return null;
        }
        ClusterSpillMetricEntity spillMetrics = clusterQueryMetricEntity.getSpillMetrics();
        if ( spillMetrics == null ) {
            return null;
        }
        Long spillHostsAbs = spillMetrics.getSpillHostsAbs();
        if ( spillHostsAbs == null ) {
            return null;
        }
        return spillHostsAbs;
    }

    private Double clusterQueryMetricEntitySpillMetricsSpillSkewAbsSeg(ClusterQueryMetricEntity clusterQueryMetricEntity) {
        if ( clusterQueryMetricEntity == null ) {
            return null;
        }
        ClusterSpillMetricEntity spillMetrics = clusterQueryMetricEntity.getSpillMetrics();
        if ( spillMetrics == null ) {
            return null;
        }
        Double spillSkewAbsSeg = spillMetrics.getSpillSkewAbsSeg();
        if ( spillSkewAbsSeg == null ) {
            return null;
        }
        return spillSkewAbsSeg;
    }

    /**
     * Builds the monitor metrics DTO. Only the read and write byte averages pass through
     * mapperHelper.mapValuePerSec; every other value is copied as stored, and the five spill
     * values come from the null-safe chain helpers.
     */
    protected MonitorSystemMetricsUIDto clusterQueryMetricEntityToMonitorSystemMetricsUIDto(ClusterQueryMetricEntity clusterQueryMetricEntity) {
        if ( clusterQueryMetricEntity == null ) {
            return null;
        }

        SystemMetricsUIDto dto = null;
        Double readBytesAvg = null;
        Double writeBytesAvg = null;
        Long spillHosts = null;
        Long spillAbsSeg = null;
        Double spillSkew = null;
        Long spillHostsAbs = null;
        Double spillSkewAbsSeg = null;
        Double memAvg = null;
        Double memSkew = null;
        Double vmemAvg = null;
        Double vmemSkew = null;
        Double cpuUsagePercentAvg = null;
        Long cpuUsageTotal = null;
        Long readBytesTotal = null;
        Long writeBytesTotal = null;
        Double cpuUsagePerProcPercent = null;

        dto = clusterQueryMetricEntityToSystemMetricsUIDto( clusterQueryMetricEntity );
        readBytesAvg = mapperHelper.mapValuePerSec(clusterQueryMetricEntity.getReadBytesAvg());
        writeBytesAvg = mapperHelper.mapValuePerSec(clusterQueryMetricEntity.getWriteBytesAvg());
        spillHosts = clusterQueryMetricEntitySpillMetricsSpillHosts( clusterQueryMetricEntity );
        spillAbsSeg = clusterQueryMetricEntitySpillMetricsSpillAbsSeg( clusterQueryMetricEntity );
        spillSkew = clusterQueryMetricEntitySpillMetricsSpillSkew( clusterQueryMetricEntity );
        spillHostsAbs = clusterQueryMetricEntitySpillMetricsSpillHostsAbs( clusterQueryMetricEntity );
        spillSkewAbsSeg = clusterQueryMetricEntitySpillMetricsSpillSkewAbsSeg( clusterQueryMetricEntity );
        memAvg = clusterQueryMetricEntity.getMemAvg();
        memSkew = clusterQueryMetricEntity.getMemSkew();
        vmemAvg = clusterQueryMetricEntity.getVmemAvg();
        vmemSkew = clusterQueryMetricEntity.getVmemSkew();
        cpuUsagePercentAvg = clusterQueryMetricEntity.getCpuUsagePercentAvg();
        cpuUsageTotal = clusterQueryMetricEntity.getCpuUsageTotal();
        readBytesTotal = clusterQueryMetricEntity.getReadBytesTotal();
        writeBytesTotal = clusterQueryMetricEntity.getWriteBytesTotal();
        cpuUsagePerProcPercent = clusterQueryMetricEntity.getCpuUsagePerProcPercent();

        // Argument order must match the MonitorSystemMetricsUIDto constructor exactly; many
        // arguments share the types Long or Double, so a swap compiles but puts values in the
        // wrong fields.
        MonitorSystemMetricsUIDto monitorSystemMetricsUIDto = new MonitorSystemMetricsUIDto(dto, spillHosts, spillAbsSeg, spillSkew,
                spillHostsAbs, spillSkewAbsSeg, memAvg, memSkew, vmemAvg, vmemSkew, readBytesAvg, writeBytesAvg, cpuUsagePercentAvg,
                cpuUsageTotal, readBytesTotal, writeBytesTotal, cpuUsagePerProcPercent);

        return monitorSystemMetricsUIDto;
    }

    /**
     * Yields the same skew triple as clusterQueryMetricEntityToSystemMetricsUIDto; the history
     * metrics mapper calls this one.
     */
    protected SystemMetricsUIDto clusterQueryMetricEntityToSystemMetricsUIDto1(ClusterQueryMetricEntity clusterQueryMetricEntity) {
        if ( clusterQueryMetricEntity == null ) {
            return null;
        }

        Double cpuSkew = null;
        Double readSkew = null;
        Double writeSkew = null;

        cpuSkew = clusterQueryMetricEntity.getCpuSkew();
        readSkew = clusterQueryMetricEntity.getReadSkew();
        writeSkew = clusterQueryMetricEntity.getWriteSkew();

        SystemMetricsUIDto systemMetricsUIDto = new SystemMetricsUIDto( cpuSkew, readSkew, writeSkew );

        return systemMetricsUIDto;
    }

    /**
     * Builds the history metrics DTO from the same entity values as the monitor version, with the
     * same per-second conversion for the two byte averages.
     */
    protected HistorySystemMetricsUIDto clusterQueryMetricEntityToHistorySystemMetricsUIDto(ClusterQueryMetricEntity clusterQueryMetricEntity) {
        if ( clusterQueryMetricEntity == null ) {
            return null;
        }

        SystemMetricsUIDto dto = null;
        Double readBytesAvg = null;
        Double writeBytesAvg = null;
        Long spillHosts = null;
        Long spillAbsSeg = null;
        Double spillSkew = null;
        Long spillHostsAbs = null;
        Double spillSkewAbsSeg = null;
        Double memAvg = null;
        Double memSkew = null;
        Double vmemAvg = null;
        Long cpuUsageTotal = null;
        Double vmemSkew = null;
        Long readBytesTotal = null;
        Long writeBytesTotal = null;
        Double cpuUsagePercentAvg = null;
        Double cpuUsagePerProcPercent = null;

        dto = clusterQueryMetricEntityToSystemMetricsUIDto1( clusterQueryMetricEntity );
        readBytesAvg = mapperHelper.mapValuePerSec(clusterQueryMetricEntity.getReadBytesAvg());
        writeBytesAvg = mapperHelper.mapValuePerSec(clusterQueryMetricEntity.getWriteBytesAvg());
        spillHosts = clusterQueryMetricEntitySpillMetricsSpillHosts( clusterQueryMetricEntity );
        spillAbsSeg = clusterQueryMetricEntitySpillMetricsSpillAbsSeg( clusterQueryMetricEntity );
        spillSkew = clusterQueryMetricEntitySpillMetricsSpillSkew( clusterQueryMetricEntity );
        spillHostsAbs = clusterQueryMetricEntitySpillMetricsSpillHostsAbs( clusterQueryMetricEntity );
        spillSkewAbsSeg = clusterQueryMetricEntitySpillMetricsSpillSkewAbsSeg( clusterQueryMetricEntity );
        memAvg = clusterQueryMetricEntity.getMemAvg();
        memSkew = clusterQueryMetricEntity.getMemSkew();
        vmemAvg = clusterQueryMetricEntity.getVmemAvg();
        cpuUsageTotal = clusterQueryMetricEntity.getCpuUsageTotal();
        vmemSkew = clusterQueryMetricEntity.getVmemSkew();
        readBytesTotal = clusterQueryMetricEntity.getReadBytesTotal();
        writeBytesTotal = clusterQueryMetricEntity.getWriteBytesTotal();
        cpuUsagePercentAvg = clusterQueryMetricEntity.getCpuUsagePercentAvg();
        cpuUsagePerProcPercent = clusterQueryMetricEntity.getCpuUsagePerProcPercent();

        // The history constructor orders its arguments differently from the monitor one:
        // cpuUsageTotal follows vmemAvg, and each byte average is followed by its total. Keep this
        // order in step with HistorySystemMetricsUIDto, since swaps between same-typed arguments
        // still compile.
        HistorySystemMetricsUIDto historySystemMetricsUIDto = new HistorySystemMetricsUIDto(dto, spillHosts, spillAbsSeg, spillSkew,
                spillHostsAbs, spillSkewAbsSeg, memAvg, memSkew, vmemAvg, cpuUsageTotal, vmemSkew, readBytesAvg, readBytesTotal,
                writeBytesAvg, writeBytesTotal, cpuUsagePercentAvg, cpuUsagePerProcPercent);

        return historySystemMetricsUIDto;
    }

    /**
     * Reads query, then cluster, then id, returning null at the first missing link, so wait-event
     * criteria can still be built for a query whose cluster or cluster id is absent.
     */
    private Integer queryClusterId(QueryDetailsUIDto queryDetailsUIDto) {
        if ( queryDetailsUIDto == null ) {
            return null;
        }
        ClusterName cluster = queryDetailsUIDto.getCluster();
        if ( cluster == null ) {
            return null;
        }
        Integer id = cluster.getId();
        if ( id == null ) {
            return null;
        }
        return id;
    }
}
