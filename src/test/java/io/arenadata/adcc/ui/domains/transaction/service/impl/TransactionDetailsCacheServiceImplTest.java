/*
 * Exercises the transaction details cache service over a real cache2k cache. Entries that are put
 * stay invisible to get until validateActive names their label, while getActive lists the labels
 * of every entry put. update applies protobuf transaction updates, matched by label, to the stored
 * DTOs.
 */
package io.arenadata.adcc.ui.domains.transaction.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import ADBCC.UI.UIModel.TransactionUpdates;
import ADBCC.UI.UIModel.TransactionUpdates.TransactionUpdate;

import io.arenadata.adcc.common.enums.dao.TransactionStatus;
import io.arenadata.adcc.ui.common.service.dto.CacheWrapper;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterName;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionDetailsUIDto;

import java.sql.Timestamp;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.cache2k.Cache;
import org.cache2k.Cache2kBuilder;
import org.junit.jupiter.api.Test;

class TransactionDetailsCacheServiceImplTest {
    /**
     * Takes the first status from each set, so the tests depend only on which set a status belongs
     * to and not on its name.
     */
    private static final String ACTIVE = TransactionStatus.MONITOR_STATUSES.iterator().next().name();
    private static final String FINISHED = TransactionStatus.HISTORY_STATUSES.iterator().next().name();

    private final Cache<Long, CacheWrapper<TransactionDetailsUIDto>> cache =
            new Cache2kBuilder<Long, CacheWrapper<TransactionDetailsUIDto>>() { }.build();
    private final TransactionDetailsCacheServiceImpl service = new TransactionDetailsCacheServiceImpl(cache);

    /**
     * Label "c" has no entry and is ignored, and "b", which is left out of the list, stays hidden
     * from get. getActive still returns both labels, so validateActive decides what get shows
     * without removing entries.
     */
    @Test
    void entriesAreHiddenUntilTheirLabelIsReportedActive() {
        service.put(details(1L, "a", ACTIVE));
        service.put(details(2L, "b", ACTIVE));

        assertEquals(Optional.empty(), service.get(1L));
        assertEquals(Set.of("a", "b"), service.getActive());

        service.validateActive(List.of("a", "c"));

        assertEquals("a", service.get(1L).orElseThrow().getLabel());
        assertEquals(Optional.empty(), service.get(2L));
        assertEquals(Set.of("a", "b"), service.getActive());
    }

    /**
     * "a" moves from a monitor status to a history status and gets its end time of 90 s as 90000
     * ms. "b" is already finished, so its ACTIVE status is ignored, although its end time of 120 s
     * is still set. A blank status for "d" changes nothing, and its unset end time stays null, as
     * does that of "c", which gets no update at all.
     */
    @Test
    void updatesChangeStatusOnlyWhileMonitoredAndSetTheEndTime() {
        TransactionDetailsUIDto running = details(1L, "a", ACTIVE);
        TransactionDetailsUIDto finished = details(2L, "b", FINISHED);
        TransactionDetailsUIDto untouched = details(3L, "c", ACTIVE);
        TransactionDetailsUIDto blank = details(4L, "d", ACTIVE);
        List.of(running, finished, untouched, blank).forEach(service::put);

        service.update(TransactionUpdates.newBuilder()
                .addTransactionUpdate(TransactionUpdate.newBuilder().setLabel("a").setStatus(FINISHED).setEndTime(90))
                .addTransactionUpdate(TransactionUpdate.newBuilder().setLabel("b").setStatus(ACTIVE).setEndTime(120))
                .addTransactionUpdate(TransactionUpdate.newBuilder().setLabel("d").setStatus(" "))
                .build());

        assertEquals(FINISHED, running.getStatus());
        assertEquals(new Timestamp(90_000), running.getEndTime());
        assertEquals(FINISHED, finished.getStatus());
        assertEquals(new Timestamp(120_000), finished.getEndTime());
        assertEquals(ACTIVE, untouched.getStatus());
        assertNull(untouched.getEndTime());
        assertEquals(ACTIVE, blank.getStatus());
        assertNull(blank.getEndTime());
    }

    /**
     * Builds a transaction on cluster 1 with pid 55, owner "bob" and database "db"; only the id,
     * label and status vary.
     */
    private static TransactionDetailsUIDto details(long id, String label, String status) {
        return new TransactionDetailsUIDto(id, 3, 4, 55, null, "bob", "db", "rg", 6, 7,
                new ClusterName(1, "main", 7), label, status, null, 0);
    }
}
