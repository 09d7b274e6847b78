/*
 * Inserts three rows of one session snapshot under cluster id Integer.MAX_VALUE - 1 and reads them
 * back with getForExport in pages of two. It checks that the pages together give each row once and
 * in order. The finally block deletes the rows, so even a failed assert leaves the shared metric
 * store as it was.
 */
package io.arenadata.adcc.metricdb.v7;

import static org.assertj.core.api.Assertions.assertThat;

import io.arenadata.adcc.metricdb.sessions.ExportState;
import io.arenadata.adcc.metricdb.sessions.SessionEntity;
import io.arenadata.adcc.ui.jobs.JobTest;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The session export of the metric store (stubs/metricdb.sql), paged as its caller pages it: each page starts after
 * the last row of the one before.
 */
class SessionDaoV7ImplTest extends JobTest {

    @Autowired
    private SessionDaoV7Impl sessionDao;

    @Test
    void exportPagesReachEveryProcessOfASessionSnapshot() {
        JdbcTemplate metricdb = db("metricdb");
        int cluster = Integer.MAX_VALUE - 1;
        // The three rows share cluster, time and session and differ only in pid. The page boundary
        // therefore falls inside one session, and only the pid part of the key separates the
        // pages.
        metricdb.update("INSERT INTO session_v7 (cluster_id, datetime, datname, pid, sess_id) VALUES "
                + "(?, '2026-01-01 10:00', 'adb', 11, 5), (?, '2026-01-01 10:00', 'adb', 12, 5), "
                + "(?, '2026-01-01 10:00', 'adb', 13, 5)", cluster, cluster, cluster);
        try {
            Map<Integer, Collection<String>> databases = Map.of(cluster, List.of("adb"));
            Timestamp until = Timestamp.valueOf("2026-01-02 00:00:00");
            List<SessionEntity> rows = new ArrayList<>(sessionDao.getForExport(
                    new ExportState(Timestamp.valueOf("2025-12-31 00:00:00"), until, 0, 0, 0), databases, 2));
            SessionEntity last = rows.get(rows.size() - 1);
            // The second page starts from the last row's full key, so the remaining pid must
            // follow. containsExactly checks both the order and that neither 11 nor 12 comes back
            // twice.
            rows.addAll(sessionDao.getForExport(new ExportState(last.getDatetime(), until, last.getCluster(),
                    last.getSessId(), last.getPid()), databases, 2));
            assertThat(rows).extracting(SessionEntity::getPid).containsExactly(11, 12, 13);
        } finally {
            metricdb.update("DELETE FROM session_v7 WHERE cluster_id = ?", cluster);
        }
    }
}
