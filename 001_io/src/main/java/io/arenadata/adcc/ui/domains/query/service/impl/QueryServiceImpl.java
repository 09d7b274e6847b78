/*
 * Serves the query monitor screens: it lists live and historical queries, builds query details,
 * counters, cluster and segment system metrics, wait events and query comments, and most of these
 * sit behind an authority or rights check. Per-query reads look in the query cache first and fall
 * back to the DAO. Only a details lookup that misses the cache writes the DAO result back to the
 * cache, and if that query is active it asks the cluster, on a background executor, to register
 * slots for it. Rights checks pass the user's allowed database names and a supplier of the query's
 * cluster id, username and database to QueryAuthorityUtils.checkRights.
 */
package io.arenadata.adcc.ui.domains.query.service.impl;

import io.arenadata.adcc.adb.cluster.GpRegisterForSlotParam;
import io.arenadata.adcc.adb.core.AdbDao;
import io.arenadata.adcc.common.enums.SchemaName;
import io.arenadata.adcc.common.enums.columns.systemmetric.SystemMetricColumn;
import io.arenadata.adcc.common.enums.dao.QueryStatus;
import io.arenadata.adcc.querydb.query.comment.QueryCommentDao;
import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.exception.ResourceNotFoundException;
import io.arenadata.adcc.ui.common.factory.CriteriaPredicateFactory;
import io.arenadata.adcc.ui.common.provider.SchemaProvider;
import io.arenadata.adcc.ui.common.rest.dto.schema.SchemaColumnGroupUIDto;
import io.arenadata.adcc.ui.common.service.dto.CheckRightsDto;
import io.arenadata.adcc.ui.common.utils.QueryAuthorityUtils;
import io.arenadata.adcc.ui.common.utils.Utils;
import io.arenadata.adcc.ui.configuration.properties.CacheProperties;
import io.arenadata.adcc.ui.configuration.properties.SystemMetricsProperties;
import io.arenadata.adcc.ui.domains.cluster.dao.entity.ClusterQueryMetricEntity;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterUIDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ShortInfoClusterUIDto;
import io.arenadata.adcc.ui.domains.cluster.service.ClusterService;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterDatabasesDto;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterDto;
import io.arenadata.adcc.ui.domains.query.dao.QueryUIDao;
import io.arenadata.adcc.ui.domains.query.dao.dto.QueryCounterDaoDto;
import io.arenadata.adcc.ui.domains.query.dao.entity.QueryEntityWithMetrics;
import io.arenadata.adcc.ui.domains.query.dao.entity.QueryHistoryEntityWithMetrics;
import io.arenadata.adcc.ui.domains.query.dao.entity.SegmentQueryMetricEntity;
import io.arenadata.adcc.ui.domains.query.dao.entity.SegmentSpillMetricEntity;
import io.arenadata.adcc.ui.domains.query.factory.impl.QueryWaitEventPredicateFactory;
import io.arenadata.adcc.ui.domains.query.mapper.QueryMapper;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryCommentUIDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryDetailsSystemMetricsUIDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryDetailsUIDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryHistoryCriteriaDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryMonitorCriteriaDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryStatusesDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryUIDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.SegmentSpillMetricsCriteriaDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.SegmentSystemMetricsCriteriaDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.SegmentSystemMetricsCriteriaUiDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.SegmentSystemMetricsRefreshableUIDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.SegmentSystemMetricsUIDto;
import io.arenadata.adcc.ui.domains.query.service.QueryCacheService;
import io.arenadata.adcc.ui.domains.query.service.QuerySegmentSpillsCacheService;
import io.arenadata.adcc.ui.domains.query.service.QueryService;
import io.arenadata.adcc.ui.domains.query.service.dto.QueryDetailsDto;
import io.arenadata.adcc.ui.domains.query.service.dto.QuerySegmentSpillDto;
import io.arenadata.adcc.ui.domains.query.transformer.QuerySystemMetricsTransformer;
import io.arenadata.adcc.ui.domains.user.factory.dto.LoggedUserWrapper;
import io.arenadata.adcc.ui.domains.user.service.ForbiddenUserDbNameService;
import io.arenadata.adcc.ui.domains.waitevent.WaitEventCriteriaDto;
import io.arenadata.adcc.ui.domains.waitevent.WaitEventCriteriaUIDto;
import io.arenadata.adcc.ui.domains.waitevent.WaitEventManager;
import io.arenadata.adcc.ui.domains.waitevent.WaitEventUIDto;
import io.arenadata.adcc.ui.security.Authorities;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class QueryServiceImpl implements QueryService {
    /**
     * Maps a username to allowed database names per cluster id. It feeds every rights check and
     * the SOME-level counters and kill rule.
     */
    private final ForbiddenUserDbNameService forbiddenUserDbNameService;
    /**
     * Each predicate factory receives the logged user together with the criteria, so the predicate
     * it builds can depend on both.
     */
    private final CriteriaPredicateFactory<LoggedUserWrapper<QueryMonitorCriteriaDto>, QueryEntityWithMetrics> queryMonitorCriteriaPredicateFactory;
    private final CriteriaPredicateFactory<LoggedUserWrapper<QueryHistoryCriteriaDto>, QueryHistoryEntityWithMetrics> queryHistoryCriteriaPredicateFactory;
    private final CriteriaPredicateFactory<LoggedUserWrapper<SegmentSystemMetricsCriteriaDto>, SegmentQueryMetricEntity> segmentQueryMetricPredicateFactory;
    private final CriteriaPredicateFactory<LoggedUserWrapper<SegmentSpillMetricsCriteriaDto>, SegmentSpillMetricEntity> segmentSpillMetricPredicateFactory;
    private final QueryUIDao queryDao;
    private final AdbDao adbDao;
    private final ClusterService clusterService;
    private final SchemaProvider schemaProvider;
    /**
     * Cache of query details keyed by query id. It is read by several methods, but only
     * updateCacheIfQueryDetailsExists writes to it.
     */
    private final QueryCacheService<QueryDetailsDto> queryCacheService;
    /**
     * Spill cache keyed by query label, holding spills per segment id.
     */
    private final QuerySegmentSpillsCacheService querySegmentSpillsCacheService;
    private final QuerySystemMetricsTransformer querySystemMetricsTransformer;
    private final CacheProperties cacheProperties;
    private final QueryMapper queryMapper;
    private final SystemMetricsProperties systemMetricsProperties;
    /**
     * Runs slot registration for active queries outside the request call.
     */
    private final ExecutorService executorService;
    private final QueryCommentDao queryCommentDao;
    private final QueryWaitEventPredicateFactory waitEventPredicateFactory;
    private final WaitEventManager waitEventManager;

    @Override
    public Collection<QueryEntityWithMetrics> getQueries(final UserDetails loggedUser,
                                                       final QueryMonitorCriteriaDto criteriaDto) {
        // The user must hold at least one of VIEW_QUERY_AUTHORITIES. Otherwise access is denied
        // before any DAO call is made.
        if (Utils.getAuthoritiesFromUserDetails(loggedUser).stream().noneMatch(Authorities.VIEW_QUERY_AUTHORITIES::contains)) {
            throw new AccessDeniedException("Access Denied");
        }
        PredicateProvider<QueryEntityWithMetrics> predicateProvider = queryMonitorCriteriaPredicateFactory
                .create(new LoggedUserWrapper<>(loggedUser, criteriaDto));
        return queryDao.getQueries(criteriaDto, predicateProvider);
    }

    @Override
    public Collection<QueryHistoryEntityWithMetrics> getHistoryQueries(UserDetails loggedUser, QueryHistoryCriteriaDto criteriaDto) {
        // Same authority gate as getQueries, applied to the history view.
        if (Utils.getAuthoritiesFromUserDetails(loggedUser).stream().noneMatch(Authorities.VIEW_QUERY_AUTHORITIES::contains)) {
            throw new AccessDeniedException("Access Denied");
        }
        PredicateProvider<QueryHistoryEntityWithMetrics> predicateProvider = queryHistoryCriteriaPredicateFactory
                .create(new LoggedUserWrapper<>(loggedUser, criteriaDto));
        return queryDao.getHistoryQueries(criteriaDto, predicateProvider);
    }

    @Override
    public QueryDetailsUIDto getQueryDetails(final UserDetails loggedUser,
                                           final Long id) {
        // On a cache hit the cached details are wrapped for the rights check. On a miss the
        // details are loaded, cached and possibly subscribed. The supplier yields null when the id
        // is unknown.
        Supplier<CheckRightsDto<QueryDetailsDto>> supplier = () ->
                queryCacheService.get(id)
                        .map(this::createCheckRightsDto)
                        .orElseGet(() -> updateCacheIfQueryDetailsExists(id));

        // getQuery may call the supplier twice. After a first call that misses the cache, the
        // second call finds the entry that the first call stored.
        QueryDetailsDto query = getQuery(loggedUser, supplier);
        long currentRunTime = Utils.getDiffTime(query.getRunTime(), query.getRunAt(), query.getFinishAt());
        // The kill check is skipped for statuses in FINISHED, so no allowed-database lookup
        // happens for those. QueryStatus.valueOf throws IllegalArgumentException if the status
        // string matches no constant.
        boolean mayKill = !QueryStatus.FINISHED.contains(QueryStatus.valueOf(query.getStatus())) &&
                mayKill(loggedUser, query.getUsername(), query.getCluster().getId(), query.getDatabase());
        return new QueryDetailsUIDto(query, mayKill, currentRunTime);
    }

    private CheckRightsDto<QueryDetailsDto> createCheckRightsDto(QueryDetailsDto query) {
        return new CheckRightsDto<>(
                query,
                query.getCluster().getId(),
                query.getUsername(),
                query.getDatabase()
        );
    }

    /**
     * Returns null rather than throwing when the DAO finds nothing. getQuery then turns that null
     * into an IllegalArgumentException.
     */
    private CheckRightsDto<QueryDetailsDto> updateCacheIfQueryDetailsExists(Long id) {
        return Optional.ofNullable(queryDao.getQueryDetails(id))
                .map(entity -> {
                    QueryDetailsDto result = queryMapper.toQueryDetailsDTO(entity);
                    // The details are cached before the rights check runs, so even a user who is
                    // later denied warms the cache.
                    queryCacheService.put(result);
                    subscribeIfActive(result);
                    return new CheckRightsDto<>(
                            result,
                            result.getCluster().getId(),
                            result.getUsername(),
                            result.getDatabase()
                    );
                })
                .orElse(null);
    }

    /**
     * Only statuses in ACTIVE trigger registration. The cluster lookup and the gpRegisterForSlots
     * call run on executorService, so the caller does not wait for them and does not see their
     * failures.
     */
    private void subscribeIfActive(QueryDetailsDto dto) {
        QueryStatus status = QueryStatus.valueOf(dto.getStatus());
        if (!QueryStatus.ACTIVE.contains(status))
            return;
        executorService.execute(() -> {
            ClusterDto clusterDto = clusterService.getById(dto.getCluster().getId());
            adbDao.gpRegisterForSlots(
                    clusterDto.getId(),
                    new GpRegisterForSlotParam(
                            dto.getTmId(),
                            dto.getSsid(),
                            dto.getCcnt(),
                            cacheProperties.getQuery().getExpire()
                    )
            );
        });
    }

    @Override
    public QueryStatusesDto getStatuses() {
        return new QueryStatusesDto(QueryStatus.ACTIVE, QueryStatus.FINISHED);
    }

    @Override
    public <T> T getCounters(final UserDetails loggedUser,
                             final Function<Collection<QueryCounterDaoDto>, T> transformer) {
        Collection<String> authorities = Utils.getAuthoritiesFromUserDetails(loggedUser);
        // Roles are tested in order ALL, SOME, SELF, and the first match wins. For example, a user
        // holding both SOME and SELF gets counters for their allowed databases, not only their own
        // queries.
        if (authorities.contains("ROLE_VIEW_ALL_QUERIES")) {
            // Every known cluster with all of its databases is passed in.
            Set<ClusterDatabasesDto> clusterDatabases = clusterService.get().stream()
                    .map(ClusterDatabasesDto::fromClusterDto)
                    .collect(Collectors.toSet());
            return transformer.apply(queryDao.getCountersByAllowedDbNames(clusterDatabases));
        } else if (authorities.contains("ROLE_VIEW_SOME_QUERIES")) {
            // Each map entry, cluster id to database names, becomes one ClusterDatabasesDto.
            Set<ClusterDatabasesDto> allowedDbNamesByUsername = forbiddenUserDbNameService
                    .getAllowedDbNamesByUsername(loggedUser.getUsername()).entrySet().stream()
                    .map(e -> new ClusterDatabasesDto(e.getKey(), e.getValue()))
                    .collect(Collectors.toSet());
            return transformer.apply(queryDao.getCountersByAllowedDbNames(allowedDbNamesByUsername));
        } else if (authorities.contains("ROLE_VIEW_SELF_QUERIES")) {
            // All clusters are passed as in the ALL case, but the DAO also receives the username.
            Set<ClusterDatabasesDto> clusterDatabases = clusterService.get().stream()
                    .map(ClusterDatabasesDto::fromClusterDto)
                    .collect(Collectors.toSet());
            return transformer.apply(queryDao.getSelfCounters(loggedUser.getUsername(), clusterDatabases));
        } else {
            throw new AccessDeniedException("Access Denied");
        }
    }

    @Override
    public SchemaColumnGroupUIDto getSchema(SchemaName schemaName) {
        // A schema that the provider does not know, returned as null, becomes an
        // IllegalArgumentException naming the schema.
        return Optional.ofNullable(schemaProvider.get(schemaName))
                .orElseThrow(() -> new IllegalArgumentException(String.format("Schema %s not found", schemaName)));
    }

    @Override
    public Collection<ShortInfoClusterUIDto> getClusters() {
        // Lists clusters as short DTOs sorted by name. The comparator uses ClusterUIDto::getName,
        // and a null name would make the sort throw.
        return clusterService.get()
                .stream()
                .map(clusterDto -> new ShortInfoClusterUIDto(
                        clusterDto.getId(), clusterDto.getName(), clusterDto.getDatabases(),
                        clusterDto.isArchived(), clusterDto.isDefault(), clusterDto.getVersion()
                ))
                .sorted(Comparator.comparing(ClusterUIDto::getName))
                .toList();
    }

    @Override
    public QueryDetailsSystemMetricsUIDto getSystemMetrics(final UserDetails loggedUser, final long id) {
        // The rights item is null because only cluster, username and database are checked. A
        // cached entry exposes its cluster as an object, while the DAO query exposes the cluster
        // id directly. A cache miss here does not fill the cache.
        Supplier<CheckRightsDto<Object>> supplier = () ->
                queryCacheService.get(id)
                        .map(query -> new CheckRightsDto<>(
                                null,
                                query.getCluster().getId(),
                                query.getUsername(),
                                query.getDatabase()))
                        .orElseGet(() -> Optional.ofNullable(queryDao.getQuery(id))
                                .map(query -> new CheckRightsDto<>(
                                        null,
                                        query.getCluster(),
                                        query.getUsername(),
                                        query.getDatabase()))
                                .orElse(null));

        // The returned value is not used here.
        QueryAuthorityUtils.checkRights(forbiddenUserDbNameService.getAllowedDbNamesByUsername(loggedUser.getUsername()),
                loggedUser, supplier);

        ClusterQueryMetricEntity clusterMetrics = queryDao.getClusterMetrics(id);
        // The refresh flag compares the finish time, or null when none is known, with a window of
        // bucketRange times interval. For example, bucketRange 10 and interval 30 give 300.
        return querySystemMetricsTransformer.transform(clusterMetrics,
                Utils.isSystemMetricsRefreshNeeded(
                        getFinishAt(id).orElse(null),
                        systemMetricsProperties.getBucketRange() * systemMetricsProperties.getInterval()
                )
        );
    }

    @Override
    public SegmentSystemMetricsRefreshableUIDto getQuerySegmentSystemMetrics(
            UserDetails loggedUser, long queryId, SegmentSystemMetricsCriteriaUiDto criteriaDto
    ) {
        // An unknown id throws ResourceNotFoundException before any rights check.
        QueryUIDto query = findQueryOrThrow(queryId);
        checkQueryRights(loggedUser, query);

        PredicateProvider<SegmentQueryMetricEntity> predicateProvider = segmentQueryMetricPredicateFactory
                .create(new LoggedUserWrapper<>(loggedUser, new SegmentSystemMetricsCriteriaDto(criteriaDto, queryId)));
        Collection<SegmentQueryMetricEntity> segmentMetrics = queryDao.listSegmentQueryMetrics(criteriaDto, predicateProvider);

        // Spills are keyed by segment id. Collectors.toMap throws IllegalStateException if two
        // rows share a segId. On a miss the loaded map is not stored in the spill cache.
        Map<Integer, QuerySegmentSpillDto> segmentSpills = querySegmentSpillsCacheService.get(query.getLabel())
                .orElseGet(() -> {
                    // The spill criteria carry only the query id, so the spill lookup does not use
                    // the caller's segment criteria.
                    SegmentSpillMetricsCriteriaDto segmentSpillMetricsCriteriaDto = SegmentSpillMetricsCriteriaDto.builder()
                            .queryId(queryId)
                            .build();

                    return queryDao
                            .listSegmentSpillMetrics(
                                    segmentSpillMetricsCriteriaDto,
                                    segmentSpillMetricPredicateFactory
                                            .create(new LoggedUserWrapper<>(loggedUser, segmentSpillMetricsCriteriaDto))
                            ).stream()
                            .map(entity -> new QuerySegmentSpillDto(query.getLabel(),
                                    entity.getSegId(), entity.getSpillSize(), entity.getNumFiles()))
                            .collect(Collectors.toMap(QuerySegmentSpillDto::getSegId, Function.identity()));
                });

        // When the sort column names a spill column, the transformer sorts using spill data in the
        // requested direction. Any other column, or null, takes the unsorted transform path.
        SystemMetricColumn spillSortColumn = getSpillSortColumn(criteriaDto.getSortColumn());
        List<SegmentSystemMetricsUIDto> segmentSystemMetrics = spillSortColumn != null ?
                querySystemMetricsTransformer.transformSegmentMetricsWithSort(
                        segmentMetrics, segmentSpills, spillSortColumn, criteriaDto.getSortDirection()
                ) : querySystemMetricsTransformer.transformSegmentMetrics(
                        segmentMetrics, segmentSpills);

        // Uses the same refresh-window rule as getSystemMetrics.
        return new SegmentSystemMetricsRefreshableUIDto(
                segmentSystemMetrics,
                Utils.isSystemMetricsRefreshNeeded(
                        getFinishAt(queryId).orElse(null),
                        systemMetricsProperties.getBucketRange() * systemMetricsProperties.getInterval()
                )
        );
    }

    @Override
    public void createOrUpdateQueryComment(UserDetails loggedUser, long queryId, QueryCommentUIDto commentDto) {
        // The query must exist and the user must have rights on it before any write happens.
        checkQueryRights(loggedUser, findQueryOrThrow(queryId));

        queryCommentDao.createOrUpdateQueryComment(
                queryMapper.toQueryCommentEntity(queryId, commentDto.getComment())
        );
    }

    @Override
    public void deleteQueryComment(UserDetails loggedUser, long queryId) {
        // Same existence and rights checks as for creating a comment.
        checkQueryRights(loggedUser, findQueryOrThrow(queryId));

        queryCommentDao.deleteQueryComment(queryId);
    }

    @Override
    public Collection<WaitEventUIDto> getWaitEvents(UserDetails loggedUser, long queryId, WaitEventCriteriaUIDto criteriaUIDto) {
        // Reusing getQueryDetails brings along its rights check, caching and slot registration for
        // active queries.
        QueryDetailsUIDto query = getQueryDetails(loggedUser, queryId);
        WaitEventCriteriaDto criteriaDto = queryMapper.toWaitEventCriteriaDto(query, criteriaUIDto,
                List.of(Integer.valueOf(query.getCcnt())));
        return waitEventManager.getWaitEvents(criteriaDto, waitEventPredicateFactory);
    }

    /**
     * The DAO is queried only when the cache yields no finish time. That includes a cached query
     * whose finishAt is null, because map then gives an empty Optional.
     */
    private Optional<Timestamp> getFinishAt(long queryId) {
        return queryCacheService.get(queryId)
                .map(QueryUIDto::getFinishAt)
                .or(() -> queryDao.getFinishAtByQueryId(queryId));
    }

    /**
     * Because && binds tighter than ||, three independent rules apply: KILL_ALL, the query's own
     * user with KILL_SELF, or KILL_SOME with the database allowed on that cluster. For example,
     * with an allowed map of {1: [db1]}, a query on cluster 1 in db1 is killable. The same
     * database on cluster 2 hits getOrDefault's empty set and is not.
     */
    private boolean mayKill(final UserDetails loggedUser, final String username, final Integer clusterId, final String database) {
        List<String> authorities = Utils.getAuthoritiesFromUserDetails(loggedUser);
        return authorities.contains("ROLE_KILL_ALL_QUERIES")
                || loggedUser.getUsername().equals(username) && authorities.contains("ROLE_KILL_SELF_QUERIES")
                || authorities.contains("ROLE_KILL_SOME_QUERIES") && forbiddenUserDbNameService
                .getAllowedDbNamesByUsername(loggedUser.getUsername())
                .getOrDefault(clusterId, Collections.emptySet())
                .contains(database);
    }

    /**
     * If checkRights returns an empty Optional, the supplier is called again and its item is
     * returned directly. A null result on that second call becomes IllegalArgumentException("query
     * isn't exist").
     */
    private <T> T getQuery(final UserDetails loggedUser,
                           final Supplier<CheckRightsDto<T>> supplier) {
        return QueryAuthorityUtils.checkRights(forbiddenUserDbNameService.getAllowedDbNamesByUsername(loggedUser.getUsername()),
                        loggedUser, supplier)
                .orElseGet(() -> Optional.ofNullable(supplier.get())
                        .map(CheckRightsDto::getItem)
                        .orElseThrow(() -> new IllegalArgumentException("query isn't exist")));
    }

    /**
     * Returns the segment spill column whose name equals the sort column. It returns null for a
     * null name or a name that is not a spill column.
     */
    private SystemMetricColumn getSpillSortColumn(String sortColumn) {
        return Optional.ofNullable(sortColumn)
                .flatMap(column -> SystemMetricColumn.getSegmentSpillColumns().stream()
                        .filter(spillColumn -> column.equals(spillColumn.getName()))
                        .findAny()
                )
                .orElse(null);
    }

    /**
     * A cache hit is converted from the cached details. A miss maps the DAO query instead, and
     * neither path adds to the cache.
     */
    private QueryUIDto findQueryOrThrow(long queryId) {
        return queryCacheService.get(queryId)
                .map(queryMapper::toQueryDTO)
                .orElseGet(() -> Optional.ofNullable(queryDao.getQuery(queryId))
                        .map(queryMapper::toQueryDTO)
                        .orElseThrow(() -> new ResourceNotFoundException("Query was not found by id: " + queryId))
                );
    }

    /**
     * Builds the rights supplier from an already-loaded query, so it never returns null and
     * carries no item.
     */
    private void checkQueryRights(UserDetails loggedUser, QueryUIDto query) {
        Supplier<CheckRightsDto<Object>> supplier = () ->
                new CheckRightsDto<>(null, query.getCluster().getId(), query.getUsername(), query.getDatabase());

        QueryAuthorityUtils.checkRights(forbiddenUserDbNameService.getAllowedDbNamesByUsername(loggedUser.getUsername()),
                loggedUser, supplier);
    }
}
