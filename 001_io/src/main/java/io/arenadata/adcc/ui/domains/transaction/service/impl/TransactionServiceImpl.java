/*
 * Serves transaction monitoring and control requests: listing, details, system metrics, wait
 * events, status counters, resource group reassignment, and cancel or terminate.
 * Single-transaction lookups go to the details cache first and fall back to the transaction DAO on
 * a miss. Each lookup is wrapped in a lazy supplier of CheckRightsDto that
 * QueryAuthorityUtils.checkRights evaluates against the caller's allowed databases. Cancel and
 * terminate share killProcess, which rejects finished transactions, checks kill roles, and refuses
 * clusters marked archived before the session DAO acts. Metric responses also carry a refresh flag
 * derived from the transaction's end time and the configured bucket window.
 */
package io.arenadata.adcc.ui.domains.transaction.service.impl;

import io.arenadata.adcc.adb.resourcegroups.AdbResourceGroupDao;
import io.arenadata.adcc.adb.sessions.AdbSessionDao;
import io.arenadata.adcc.common.enums.dao.TransactionStatus;
import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.factory.CriteriaPredicateFactory;
import io.arenadata.adcc.ui.common.service.dto.CheckRightsDto;
import io.arenadata.adcc.ui.common.transformer.Transformer;
import io.arenadata.adcc.ui.common.utils.QueryAuthorityUtils;
import io.arenadata.adcc.ui.common.utils.Utils;
import io.arenadata.adcc.ui.configuration.properties.SystemMetricsProperties;
import io.arenadata.adcc.ui.domains.cluster.service.ClusterService;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterDatabasesDto;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.SegmentSystemMetricsCriteriaUiDto;
import io.arenadata.adcc.ui.domains.transaction.dao.TransactionUIDao;
import io.arenadata.adcc.ui.domains.transaction.dao.dto.SegmentSystemMetricsCriteriaDto;
import io.arenadata.adcc.ui.domains.transaction.dao.entity.AbstractTransactionEntity;
import io.arenadata.adcc.ui.domains.transaction.dao.entity.ClusterTransactionMetricEntity;
import io.arenadata.adcc.ui.domains.transaction.dao.entity.SegmentTransactionMetricEntity;
import io.arenadata.adcc.ui.domains.transaction.dao.entity.TransactionEntity;
import io.arenadata.adcc.ui.domains.transaction.dao.entity.TransactionEntityWithMetrics;
import io.arenadata.adcc.ui.domains.transaction.factory.TransactionWaitEventPredicateFactory;
import io.arenadata.adcc.ui.domains.transaction.mapper.TransactionMapper;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionDetailsSystemMetricsUIDto;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionDetailsUIDto;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionIdCriteriaDto;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionSegmentSystemMetricsRefreshableUIDto;
import io.arenadata.adcc.ui.domains.transaction.service.TransactionCacheService;
import io.arenadata.adcc.ui.domains.transaction.service.TransactionService;
import io.arenadata.adcc.ui.domains.transaction.service.dto.KillPredicate;
import io.arenadata.adcc.ui.domains.transaction.service.dto.TransactionCriteriaDto;
import io.arenadata.adcc.ui.domains.transaction.transformer.TransactionSystemMetricsTransformer;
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class TransactionServiceImpl implements TransactionService {
    private static final String TRANSACTION_DOES_NOT_EXIST = "transaction doesn't exist";
    /**
     * Statuses counted by getCounters. It is a mutable copy of TransactionStatus.MONITOR_STATUSES
     * that is passed to the DAO for every role branch.
     */
    public static final Set<TransactionStatus> MONITORED_STATUSES = new HashSet<>(TransactionStatus.MONITOR_STATUSES);

    private final TransactionUIDao transactionDao;

    /**
     * Builds the listing predicate from the caller plus criteria, so visibility filtering happens
     * inside the DAO query rather than after it.
     */
    private final CriteriaPredicateFactory<LoggedUserWrapper<TransactionCriteriaDto>,
        TransactionEntityWithMetrics> criteriaFactory;

    /**
     * Builds the per-segment metric predicate. Its input wraps the UI criteria together with the
     * transaction id.
     */
    private final CriteriaPredicateFactory<LoggedUserWrapper<SegmentSystemMetricsCriteriaDto>,
        SegmentTransactionMetricEntity> segmentTransactionMetricPredicateFactory;

    private final Transformer<AbstractTransactionEntity, TransactionDetailsUIDto> detailTransformer;

    /**
     * Cache of detail DTOs, keyed by transaction id. It is filled by getTransactionDetails on a
     * DAO hit, and it is read first by every single-transaction path here.
     */
    private final TransactionCacheService<TransactionDetailsUIDto> cacheService;

    private final ForbiddenUserDbNameService forbiddenUserDbNameService;

    private final TransactionSystemMetricsTransformer systemMetricsTransformer;

    private final AdbSessionDao adbSessionDao;

    private final AdbResourceGroupDao adbResourceGroupDao;

    private final ClusterService clusterService;

    private final SystemMetricsProperties systemMetricsProperties;

    private final TransactionWaitEventPredicateFactory waitEventPredicateFactory;

    private final TransactionMapper transactionMapper;

    private final WaitEventManager waitEventManager;

    @Override
    public <T> Collection<T> getTransactions(UserDetails loggedUser,
                                             TransactionCriteriaDto criteriaDto,
                                             Function<TransactionEntityWithMetrics, T> transformer) {
        // The caller needs at least one view-query authority. Without one, nothing is queried and
        // AccessDeniedException is thrown.
        if (Utils.getAuthoritiesFromUserDetails(loggedUser).stream()
            .anyMatch(Authorities.VIEW_QUERY_AUTHORITIES::contains)) {
            PredicateProvider<TransactionEntityWithMetrics> predicateProvider =
                criteriaFactory.create(new LoggedUserWrapper<>(loggedUser, criteriaDto));

            // The criteria go to the DAO both directly and through the predicate. Each entity is
            // mapped by the caller-supplied transformer into an unmodifiable list.
            return transactionDao.getTransactions(criteriaDto, predicateProvider)
                .stream()
                .map(transformer)
                .toList();
        }

        throw new AccessDeniedException("Access Denied");
    }

    @Override
    public TransactionDetailsUIDto getTransactionDetails(UserDetails loggedUser, long transactionId) {
        // The supplier is lazy, so the cache and DAO are read only when checkRights or the
        // fallback in getTransaction asks for it.
        Supplier<CheckRightsDto<TransactionDetailsUIDto>> supplier = () -> cacheService.get(transactionId).map(item -> {
            // Run time is recomputed on every cache hit from start and end time, so a cached
            // running transaction shows its current duration.
            item.setRunTime(Utils.getDurationSeconds(item.getStartTime(), item.getEndTime()));
            // Cached DTOs hold a cluster object, so the id is taken from it. DAO entities expose
            // the cluster id directly.
            return new CheckRightsDto<>(item,
                item.getCluster().getId(),
                item.getUsername(),
                item.getDatabase());
        }).orElseGet(() -> Optional.ofNullable(transactionDao.getTransaction(transactionId))
            .map(entity -> {
                TransactionDetailsUIDto res = detailTransformer.transform(entity);
                // Caching the freshly transformed DTO lets the next detail, metric, end-time or
                // kill lookup for this id skip the DAO.
                cacheService.put(res);
                return new CheckRightsDto<>(res,
                    res.getCluster().getId(),
                    res.getUsername(),
                    res.getDatabase());
            }).orElse(null));

        return getTransaction(loggedUser, supplier);
    }

    @Override
    public TransactionDetailsSystemMetricsUIDto getSystemMetrics(UserDetails loggedUser, long id) {
        // The item slot is null because only the rights fields matter here. The metrics are loaded
        // separately after the check passes.
        Supplier<CheckRightsDto<Object>> supplier = () -> cacheService.get(id)
            .map(item -> new CheckRightsDto<>(null, item.getCluster().getId(), item.getUsername(), item.getDatabase()))
            .orElseGet(() -> Optional.ofNullable(transactionDao.getTransaction(id))
                .map(item ->
                    new CheckRightsDto<>(null, item.getCluster(), item.getUsername(), item.getDatabase())
                )
                .orElse(null)
            );

        // The return value is ignored: a successful check is enough, and the metrics below are
        // read only afterwards.
        QueryAuthorityUtils.checkRights(
            forbiddenUserDbNameService.getAllowedDbNamesByUsername(loggedUser.getUsername()),
            loggedUser,
            supplier);

        ClusterTransactionMetricEntity clusterMetrics = transactionDao.getClusterMetrics(id);
        // The refresh window is bucket range times interval. For example, 10 buckets at an
        // interval of 30 gives 300 in the properties' units. A null end time is passed when the
        // transaction has none.
        return systemMetricsTransformer.transform(clusterMetrics,
            Utils.isSystemMetricsRefreshNeeded(
                getEndTime(id).orElse(null),
                systemMetricsProperties.getBucketRange() * systemMetricsProperties.getInterval()));
    }

    @Override
    public TransactionSegmentSystemMetricsRefreshableUIDto getTransactionSegmentSystemMetrics(UserDetails loggedUser,
                                                                                              Long transactionId,
                                                                                              SegmentSystemMetricsCriteriaUiDto criteriaDto) {
        // Same cache-then-DAO rights lookup as getSystemMetrics. The item is again null since only
        // permission fields are checked.
        Supplier<CheckRightsDto<Object>> supplier = () -> cacheService.get(transactionId)
            .map(q -> new CheckRightsDto<>(
                null, q.getCluster().getId(), q.getUsername(), q.getDatabase()))
            .orElseGet(() -> Optional.ofNullable(transactionDao.getTransaction(transactionId))
                .map(q -> new CheckRightsDto<>(
                    null, q.getCluster(), q.getUsername(), q.getDatabase()))
                .orElse(null));

        QueryAuthorityUtils.checkRights(
            forbiddenUserDbNameService.getAllowedDbNamesByUsername(loggedUser.getUsername()),
            loggedUser,
            supplier);

        // The transaction id is folded into the DAO criteria, so the predicate restricts segment
        // rows to this transaction as well as to the caller's visibility.
        PredicateProvider<SegmentTransactionMetricEntity> predicateProvider =
            segmentTransactionMetricPredicateFactory.create(
                new LoggedUserWrapper<>(
                    loggedUser,
                    new SegmentSystemMetricsCriteriaDto(criteriaDto, transactionId)
                )
            );

        Collection<SegmentTransactionMetricEntity> segmentMetrics =
            transactionDao.listSegmentMetrics(criteriaDto, predicateProvider);

        // The segment list and the refresh flag use the same end-time and window rule as the
        // cluster-level metrics.
        return new TransactionSegmentSystemMetricsRefreshableUIDto(
            systemMetricsTransformer.transformSegmentMetrics(segmentMetrics),
            Utils.isSystemMetricsRefreshNeeded(
                getEndTime(transactionId).orElse(null),
                systemMetricsProperties.getBucketRange() * systemMetricsProperties.getInterval()));
    }

    @Override
    public long getTransactionId(UserDetails loggedUser, TransactionIdCriteriaDto idCriteriaDto) {
        // Resolves the id from arbitrary criteria, always through the DAO, with no cache path.
        Supplier<CheckRightsDto<Long>> supplier = () -> {
            TransactionEntity transaction = transactionDao.get(idCriteriaDto);
            return new CheckRightsDto<>(
                transaction.getTransactionId(),
                transaction.getCluster(),
                transaction.getUsername(),
                transaction.getDatabase());
        };

        // When checkRights yields an empty Optional, the supplier runs a second time and its item
        // is unwrapped. A null supplier result becomes IllegalArgumentException.
        return QueryAuthorityUtils.checkRights(forbiddenUserDbNameService.getAllowedDbNamesByUsername(loggedUser.getUsername()),
                loggedUser, supplier)
            .orElseGet(() -> Optional.ofNullable(supplier.get())
                .map(CheckRightsDto::getItem)
                .orElseThrow(() -> new IllegalArgumentException(TRANSACTION_DOES_NOT_EXIST)));
    }

    @Override
    public boolean reassignResourceGroup(final UserDetails loggedUser,
                                         long transactionId,
                                         final String newResourceGroup) {
        // getTransactionDetails performs the rights check, so reassignment only reaches the DAO
        // for transactions the caller may view.
        return Optional.ofNullable(getTransactionDetails(loggedUser, transactionId))
            .map(dto -> {
                final int clusterId = dto.getCluster().getId();
                // The resource group change is addressed by cluster id and backend pid from the
                // details DTO. The DAO's boolean is returned as is.
                return adbResourceGroupDao.reassignQueriesResourceGroup(clusterId, dto.getPid(), newResourceGroup);
            })
            .orElseThrow(() -> new IllegalArgumentException(TRANSACTION_DOES_NOT_EXIST));
    }

    @Override
    public Boolean cancel(UserDetails loggedUser, Long transactionId) {
        // Only the DAO action differs from terminate. Status, permission and archive checks are
        // all done in killProcess.
        return killProcess(loggedUser, transactionId,
            kp -> adbSessionDao.cancelTransaction(kp.getClusterDto().getId(), kp.getPid()));
    }

    @Override
    public Boolean terminate(UserDetails loggedUser, Long transactionId) {
        return killProcess(loggedUser, transactionId,
            kp -> adbSessionDao.terminateTransaction(kp.getClusterDto().getId(), kp.getPid()));
    }

    @Override
    public Map<TransactionStatus, Integer> getCounters(final UserDetails loggedUser) {
        // Branches are tested in order all, some, self, so a user holding several view roles gets
        // the broadest matching scope.
        final Collection<String> authorities = Utils.getAuthoritiesFromUserDetails(loggedUser);
        if (authorities.contains("ROLE_VIEW_ALL_QUERIES")) {
            // View-all counts across every cluster's databases as reported by the cluster service.
            final Set<ClusterDatabasesDto> clusterDatabases = clusterService.get().stream()
                .map(ClusterDatabasesDto::fromClusterDto)
                .collect(Collectors.toSet());
            return transactionDao.getTransactionCountersByAllowedDbNamesAndStatuses(clusterDatabases, MONITORED_STATUSES);
        } else if (authorities.contains("ROLE_VIEW_SOME_QUERIES")) {
            // View-some counts only over the allowed-database map, one entry per cluster id.
            final Set<ClusterDatabasesDto> clusterDatabases = forbiddenUserDbNameService.getAllowedDbNamesByUsername(loggedUser.getUsername())
                .entrySet()
                .stream()
                .map(e -> new ClusterDatabasesDto(e.getKey(), e.getValue()))
                .collect(Collectors.toSet());
            return transactionDao.getTransactionCountersByAllowedDbNamesAndStatuses(clusterDatabases, MONITORED_STATUSES);
        } else if (authorities.contains("ROLE_VIEW_SELF_QUERIES")) {
            // View-self starts from every cluster's databases, but the DAO call also filters by
            // the caller's username.
            final Set<ClusterDatabasesDto> clusterDatabases = clusterService.get().stream()
                .map(ClusterDatabasesDto::fromClusterDto)
                .collect(Collectors.toSet());
            return transactionDao.getSelfCountersByStatus(loggedUser.getUsername(), clusterDatabases, MONITORED_STATUSES);
        }
        throw new AccessDeniedException("Access Denied");
    }

    @Override
    public Collection<WaitEventUIDto> getWaitEvents(UserDetails loggedUser,
                                                    long transactionId,
                                                    WaitEventCriteriaUIDto criteriaUIDto) {
        // Loading details first also enforces view rights and throws for unknown ids.
        TransactionDetailsUIDto transaction = getTransactionDetails(loggedUser, transactionId);
        int clusterId = transaction.getCluster().getId();

        boolean isFinished = isFinished(transaction.getStatus());
        // Finished transactions are matched by ccnt values looked up from backend id, lxid and tm
        // id, all narrowed to int. Running ones pass an empty list.
        Collection<Integer> ccntList = isFinished ? transactionDao.getTransactionCcntCollection(clusterId,
            transaction.getBackendId().intValue(), transaction.getLxid().intValue(), transaction.getTmId().intValue())
            : List.of();

        // A finished transaction with no ccnt values has no wait events to match, so the wait
        // event manager is skipped.
        if (isFinished && ccntList.isEmpty()) {
            return List.of();
        }

        // The mapper combines the transaction, the UI criteria and the ccnt list into the query
        // criteria the manager runs with this class's predicate factory.
        WaitEventCriteriaDto criteriaDto = transactionMapper.toWaitEventCriteriaDto(transaction, criteriaUIDto, ccntList);
        return waitEventManager.getWaitEvents(criteriaDto, waitEventPredicateFactory);
    }

    /**
     * Looks up the end time for metric refresh decisions.
     */
    private Optional<Timestamp> getEndTime(Long transactionId) {
        // If the cached DTO has a null end time, map yields empty and the DAO is asked instead.
        // Empty from both means no end time.
        return cacheService.get(transactionId)
            .map(TransactionDetailsUIDto::getEndTime)
            .or(() -> transactionDao.getEndTimeByTransactionId(transactionId));
    }

    /**
     * Shared by detail lookups. The supplier may run twice: once inside checkRights and again in
     * the fallback when checkRights returns empty.
     */
    private <T> T getTransaction(final UserDetails loggedUser, final Supplier<CheckRightsDto<T>> targetSupplier) {
        return QueryAuthorityUtils.checkRights(
                forbiddenUserDbNameService.getAllowedDbNamesByUsername(loggedUser.getUsername()),
                loggedUser,
                targetSupplier)
            .orElseGet(() -> Optional.ofNullable(targetSupplier.get())
                .map(CheckRightsDto::getItem)
                .orElseThrow(() -> new IllegalArgumentException(TRANSACTION_DOES_NOT_EXIST)));
    }

    /**
     * Loads the transaction from cache or DAO, refuses finished ones, checks kill rights, then
     * applies func to the active cluster and pid and returns its result.
     */
    private boolean killProcess(final UserDetails loggedUser, final Long transactionId,
                                final Predicate<KillPredicate> func) {
        return cacheService.get(transactionId)
            .map(transaction -> {
                // A transaction already in a history status cannot be cancelled or terminated, so
                // the checks stop before permission or cluster lookups.
                if (isFinished(transaction.getStatus())) {
                    throw new IllegalArgumentException("The transaction already has a final status");
                }

                if (mayKill(loggedUser, transaction.getUsername(), transaction.getCluster().getId(), transaction.getDatabase())) {
                    // getActiveCluster throws for archived clusters, so func never runs against an
                    // archived cluster.
                    return func.test(new KillPredicate(getActiveCluster(transaction.getCluster().getId()),
                        transaction.getPid()));
                } else {
                    throw new AccessDeniedException("Access Denied");
                }
            })
            .orElseGet(() -> {
                // On a cache miss, an unknown id throws IllegalArgumentException naming the id.
                // Nothing from this path is put into the cache.
                final TransactionEntity transaction = Optional.ofNullable(transactionDao.getTransaction(transactionId))
                    .orElseThrow(() -> new IllegalArgumentException(String.format("transaction with id = %s isn't exist", transactionId)));

                if (isFinished(transaction.getStatus())) {
                    throw new IllegalArgumentException("The transaction already has a final status");
                }

                // The DAO entity carries the cluster id directly, unlike the cached DTO above.
                if (mayKill(loggedUser, transaction.getUsername(), transaction.getCluster(), transaction.getDatabase())) {
                    return func.test(new KillPredicate(getActiveCluster(transaction.getCluster()), transaction.getPid()));
                } else {
                    throw new AccessDeniedException("Access Denied");
                }
            });

    }

    /**
     * Grants kill when the caller has kill-all; or owns the transaction and has kill-self; or has
     * kill-some and the database is in the allowed set for that cluster id. A cluster absent from
     * the map counts as an empty set.
     */
    private boolean mayKill(final UserDetails loggedUser, final String username,
                            final Integer clusterId, final String database) {
        final List<String> authorities = Utils.getAuthoritiesFromUserDetails(loggedUser);
        // With && binding tighter than ||, the kill-some role and the database membership test
        // form one operand.
        return authorities.contains("ROLE_KILL_ALL_QUERIES")
            || (loggedUser.getUsername().equals(username) && authorities.contains("ROLE_KILL_SELF_QUERIES"))
            || (authorities.contains("ROLE_KILL_SOME_QUERIES"))
            && forbiddenUserDbNameService.getAllowedDbNamesByUsername(loggedUser.getUsername())
            .getOrDefault(clusterId, Collections.emptySet())
            .contains(database);
    }

    /**
     * Resolves the cluster through the cluster service and throws IllegalArgumentException when it
     * is archived. The returned DTO's id is what the kill DAO calls use.
     */
    public ClusterDto getActiveCluster(Integer clusterId) {
        final ClusterDto clusterDto = clusterService.getById(clusterId);
        if (clusterDto.isArchived()) {
            throw new IllegalArgumentException("Unable to perform actions on archive cluster queries");
        }
        return clusterDto;
    }

    /**
     * A status counts as finished when it belongs to HISTORY_STATUSES. Enum.valueOf throws
     * IllegalArgumentException for a name outside TransactionStatus and NullPointerException for
     * null.
     */
    private boolean isFinished(String status) { return TransactionStatus.HISTORY_STATUSES.contains(TransactionStatus.valueOf(status)); }
}
