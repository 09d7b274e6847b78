/*
 * Tests the cancel, terminate and reassign operations of the transaction service with Mockito
 * mocks. A transaction is looked up in the cache service first, and terminate falls back to the
 * stored entity from the transaction DAO on a miss. The service then checks the caller's
 * authorities and allowed databases and rejects finished transactions and archived clusters. Only
 * after that does it call the session or resource group DAO with the transaction's cluster and
 * pid. The null constructor arguments are collaborators that these paths are not expected to
 * reach.
 */
package io.arenadata.adcc.ui.domains.transaction.service.impl;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import io.arenadata.adcc.adb.resourcegroups.AdbResourceGroupDao;
import io.arenadata.adcc.adb.sessions.AdbSessionDao;
import io.arenadata.adcc.common.enums.dao.TransactionStatus;
import io.arenadata.adcc.ui.domains.cluster.service.ClusterService;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterDto;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterName;
import io.arenadata.adcc.ui.domains.transaction.dao.TransactionUIDao;
import io.arenadata.adcc.ui.domains.transaction.dao.entity.TransactionEntity;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionDetailsUIDto;
import io.arenadata.adcc.ui.domains.transaction.service.TransactionCacheService;
import io.arenadata.adcc.ui.domains.user.service.ForbiddenUserDbNameService;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;

class TransactionServiceImplTest {
    private static final long ID = 10L;
    private static final int CLUSTER = 1;
    private static final int PID = 55;
    private static final String ACTIVE = TransactionStatus.MONITOR_STATUSES.iterator().next().name();
    private static final String FINISHED = TransactionStatus.HISTORY_STATUSES.iterator().next().name();

    private final TransactionUIDao transactionDao = mock(TransactionUIDao.class);
    @SuppressWarnings("unchecked")
    private final TransactionCacheService<TransactionDetailsUIDto> cacheService = mock(TransactionCacheService.class);
    private final ForbiddenUserDbNameService forbiddenUserDbNameService = mock(ForbiddenUserDbNameService.class);
    private final AdbSessionDao adbSessionDao = mock(AdbSessionDao.class);
    private final AdbResourceGroupDao adbResourceGroupDao = mock(AdbResourceGroupDao.class);
    private final ClusterService clusterService = mock(ClusterService.class);
    private final TransactionServiceImpl service = new TransactionServiceImpl(transactionDao, null, null, null, cacheService,
            forbiddenUserDbNameService, null, adbSessionDao, adbResourceGroupDao, clusterService, null, null, null, null);
    /**
     * A mutable DTO held per test instance, so marking it archived in one test does not affect the
     * others.
     */
    private final ClusterDto cluster = new ClusterDto(CLUSTER, "main", List.of("db"), null, 7);

    @BeforeEach
    void setUp() {
        // Stubbed before each test so that the service can resolve cluster 1 and read its archived
        // flag.
        when(clusterService.getById(CLUSTER)).thenReturn(cluster);
    }

    /**
     * A cache miss falls back to the DAO entity, whose cluster and pid reach terminateTransaction.
     * Nothing is stubbed for ID + 1, so Mockito's defaults give an empty Optional from the cache
     * and null from the DAO, and cancel then throws IllegalArgumentException.
     */
    @Test
    void onACacheMissTheStoredTransactionIsKilled() {
        when(cacheService.get(ID)).thenReturn(Optional.empty());
        TransactionEntity entity = entity(ACTIVE);
        when(transactionDao.getTransaction(ID)).thenReturn(entity);
        when(adbSessionDao.terminateTransaction(CLUSTER, PID)).thenReturn(true);

        assertTrue(service.terminate(user("alice", "ROLE_KILL_ALL_QUERIES"), ID));
        assertThrows(IllegalArgumentException.class, () -> service.cancel(user("alice", "ROLE_KILL_ALL_QUERIES"), ID + 1));
    }

    /**
     * KILL_SELF covers only the owner "bob", and KILL_SOME covers any user whose allowed databases
     * on cluster 1 include the transaction's "db"; a view role grants no kill right. An empty
     * allowedDb column arrives as null and stands for no allowed databases.
     */
    @ParameterizedTest
    @CsvSource({
            "ROLE_KILL_SELF_QUERIES, bob, , true",
            "ROLE_KILL_SELF_QUERIES, alice, , false",
            "ROLE_KILL_SOME_QUERIES, alice, db, true",
            "ROLE_KILL_SOME_QUERIES, alice, other, false",
            "ROLE_VIEW_ALL_QUERIES, bob, db, false"
    })
    void killNeedsAKillRoleThatCoversTheTransaction(String role, String username, String allowedDb, boolean allowed) {
        when(cacheService.get(ID)).thenReturn(Optional.of(details(ACTIVE)));
        when(forbiddenUserDbNameService.getAllowedDbNamesByUsername(username))
                .thenReturn(allowedDb == null ? Map.of() : Map.<Integer, Collection<String>>of(CLUSTER, List.of(allowedDb)));
        when(adbSessionDao.cancelTransaction(CLUSTER, PID)).thenReturn(true);

        if (allowed) {
            assertTrue(service.cancel(user(username, role), ID));
        } else {
            assertThrows(AccessDeniedException.class, () -> service.cancel(user(username, role), ID));
            // A denied caller must be stopped before the session DAO is ever called.
            verify(adbSessionDao, never()).cancelTransaction(CLUSTER, PID);
        }
    }

    /**
     * A finished status blocks the kill whether it comes from the cache or, after a miss, from the
     * DAO entity, and an archived cluster blocks it even for an active transaction. None of the
     * three attempts reaches terminateTransaction.
     */
    @Test
    void finishedTransactionsAndArchivedClustersCannotBeKilled() {
        UserDetails admin = user("alice", "ROLE_KILL_ALL_QUERIES");
        when(cacheService.get(ID)).thenReturn(Optional.of(details(FINISHED)));
        assertThrows(IllegalArgumentException.class, () -> service.cancel(admin, ID));

        when(cacheService.get(ID)).thenReturn(Optional.empty());
        TransactionEntity finished = entity(FINISHED);
        when(transactionDao.getTransaction(ID)).thenReturn(finished);
        assertThrows(IllegalArgumentException.class, () -> service.terminate(admin, ID));

        when(cacheService.get(ID)).thenReturn(Optional.of(details(ACTIVE)));
        cluster.setArchived(true);
        assertThrows(IllegalArgumentException.class, () -> service.terminate(admin, ID));
        verify(adbSessionDao, never()).terminateTransaction(anyInt(), anyInt());
    }

    /**
     * View roles, not kill roles, govern reassignment: VIEW_ALL covers any transaction, and
     * VIEW_SELF covers only the owner's. A transaction that cannot be found, because nothing is
     * stubbed for ID + 1, is rejected with IllegalArgumentException, so exactly the two permitted
     * calls reach the resource group DAO.
     */
    @Test
    void reassignMovesTheVisibleTransactionsProcessToTheNewGroup() {
        when(cacheService.get(ID)).thenReturn(Optional.of(details(ACTIVE)));
        when(adbResourceGroupDao.reassignQueriesResourceGroup(CLUSTER, PID, "rg2")).thenReturn(true);

        assertTrue(service.reassignResourceGroup(user("alice", "ROLE_VIEW_ALL_QUERIES"), ID, "rg2"));
        assertTrue(service.reassignResourceGroup(user("bob", "ROLE_VIEW_SELF_QUERIES"), ID, "rg2"));
        assertThrows(AccessDeniedException.class,
                () -> service.reassignResourceGroup(user("alice", "ROLE_VIEW_SELF_QUERIES"), ID, "rg2"));

        when(cacheService.get(ID + 1)).thenReturn(Optional.empty());
        assertThrows(IllegalArgumentException.class,
                () -> service.reassignResourceGroup(user("alice", "ROLE_VIEW_ALL_QUERIES"), ID + 1, "rg2"));
        verify(adbResourceGroupDao, times(2)).reassignQueriesResourceGroup(CLUSTER, PID, "rg2");
    }

    /**
     * A Spring Security user with a single authority; the password is there only to satisfy the
     * builder.
     */
    private static UserDetails user(String username, String role) {
        return User.withUsername(username).password("x").authorities(role).build();
    }

    /**
     * The cached form of the transaction, owned by "bob" in "db", with a cluster and pid that
     * match the stubs.
     */
    private static TransactionDetailsUIDto details(String status) {
        return new TransactionDetailsUIDto(ID, 3, 4, PID, null, "bob", "db", "rg", 6, 7,
                new ClusterName(CLUSTER, "main", 7), "label", status, null, 0);
    }

    /**
     * Stubs the status, cluster, pid, owner and database with the same values that the cached DTO
     * carries.
     */
    private static TransactionEntity entity(String status) {
        TransactionEntity entity = mock(TransactionEntity.class);
        when(entity.getStatus()).thenReturn(status);
        when(entity.getCluster()).thenReturn(CLUSTER);
        when(entity.getPid()).thenReturn(PID);
        when(entity.getUsername()).thenReturn("bob");
        when(entity.getDatabase()).thenReturn("db");
        return entity;
    }
}
