/*
 * Read access to transaction records: filtered listing, single lookups, cluster and segment
 * metrics, status counters, end times and the values returned by getTransactionCcntCollection.
 * Filtering combines UI table or segment criteria with a PredicateProvider typed to the entity
 * being listed.
 */
package io.arenadata.adcc.ui.domains.transaction.dao;

import io.arenadata.adcc.common.enums.dao.TransactionStatus;
import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterDatabasesDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.SegmentSystemMetricsCriteriaUiDto;
import io.arenadata.adcc.ui.domains.transaction.dao.entity.ClusterTransactionMetricEntity;
import io.arenadata.adcc.ui.domains.transaction.dao.entity.SegmentTransactionMetricEntity;
import io.arenadata.adcc.ui.domains.transaction.dao.entity.TransactionEntity;
import io.arenadata.adcc.ui.domains.transaction.dao.entity.TransactionEntityWithMetrics;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionIdCriteriaDto;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public interface TransactionUIDao {

    Collection<TransactionEntityWithMetrics> getTransactions(TableCriteriaDto tableCriteria, PredicateProvider<TransactionEntityWithMetrics> predicateProvider);

    /**
     * AuditTransactionAspect treats a null return as "not found" and then skips auditing.
     */
    TransactionEntity getTransaction(long id);

    Collection<SegmentTransactionMetricEntity> listSegmentMetrics(SegmentSystemMetricsCriteriaUiDto criteria, PredicateProvider<SegmentTransactionMetricEntity> predicateProvider);

    /**
     * Returns the one cluster-wide metric row keyed by the given transaction id.
     */
    ClusterTransactionMetricEntity getClusterMetrics(long transactionId);

    TransactionEntity get(TransactionIdCriteriaDto criteria);

    /**
     * Counts are grouped by status, limited to the given user, databases and statuses.
     */
    Map<TransactionStatus, Integer> getSelfCountersByStatus(String userName, Set<ClusterDatabasesDto> dbNames, Set<TransactionStatus> statuses);

    /**
     * Same status grouping as above, but limited only by the allowed cluster databases, with no
     * user filter.
     */
    Map<TransactionStatus, Integer> getTransactionCountersByAllowedDbNamesAndStatuses(final Set<ClusterDatabasesDto> allowedClusterDatabase,
                                                                                      Set<TransactionStatus> statuses);

    /**
     * An empty Optional is the way to report that no end time is available.
     */
    Optional<Timestamp> getEndTimeByTransactionId(long txnId);

    Collection<Integer> getTransactionCcntCollection(int clusterId, int backendId, int pid, int sessionId);
}
