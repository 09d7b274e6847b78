/*
 * Stands in for the ADCC server (AdccUpdateService, gRPC 6571): answers health checks, keeps the
 * spill metric collection mode, and every few seconds does what the server does with the sessions
 * of each cluster of the adcc database that is not archived: it reads them on the cluster (get_stat_activity() of the
 * ADB stand-in, sessions of the cluster's database only), records each new query and transaction in the adcc database (query, transaction),
 * marks the ended ones DONE (with their run time in seconds) / COMMITTED there, and feeds the UI program's UICacheService with the
 * running ones and the changes (times in epoch seconds). In the PER_SEGMENT mode it also reports
 * each running query's spill: the temporary files of its backend.
 */
package standins;

import ADBCC.AdccUpdateServiceGrpc;
import ADBCC.UI.UICacheServiceGrpc;
import ADBCC.UI.UIModel;
import ADBCC.adccUpdateService.AdccUpdateServiceModel;

import com.google.protobuf.Empty;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.stub.StreamObserver;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

final class AdccServerStandIn extends AdccUpdateServiceGrpc.AdccUpdateServiceImplBase {
    private static final String SESSIONS = "SELECT a.pid, a.sess_id, a.usename, a.datname, a.rsgname, a.query_start,"
            + " a.xact_start, a.state, a.waiting, a.query, extract(epoch FROM pg_postmaster_start_time())::int,"
            + " l.virtualxid,"
            + " (SELECT coalesce(sum(f.size), 0) FROM pg_ls_tmpdir() f WHERE f.name LIKE 'pgsql_tmp' || a.pid || '.%'),"
            + " (SELECT count(*) FROM pg_ls_tmpdir() f WHERE f.name LIKE 'pgsql_tmp' || a.pid || '.%')"
            + " FROM public.get_stat_activity() a"
            + " LEFT JOIN pg_catalog.pg_locks l ON l.pid = a.pid AND l.locktype = 'virtualxid'"
            + " WHERE a.pid <> pg_backend_pid() AND a.datname = current_database()"
            + " AND a.state IN ('active', 'idle in transaction')";

    /** A query or transaction recorded and not yet seen ended; key is cluster, pid and start. */
    private record Running(long id, String label, int pid, String status) {
    }

    private final ManagedChannel uiChannel;
    private volatile AdccUpdateServiceModel.SpillMetricCollectionMode spillMode =
            AdccUpdateServiceModel.SpillMetricCollectionMode.AGGREGATED;
    private final Map<String, Running> queries = new HashMap<>();
    private final Map<String, Running> transactions = new HashMap<>();
    /** Per backend, the number of commands seen, as the command count of its query labels. */
    private final Map<String, Integer> commandCounts = new HashMap<>();

    AdccServerStandIn(String uiTarget) {
        this.uiChannel = ManagedChannelBuilder.forTarget(uiTarget).usePlaintext().build();
    }

    @Override
    public void healthCheck(Empty request, StreamObserver<Empty> response) {
        response.onNext(Empty.getDefaultInstance());
        response.onCompleted();
    }

    @Override
    public void updateSpillMetricCollectionMode(AdccUpdateServiceModel.SpillMetricCollectionModeUpdateRequest request,
                                                StreamObserver<Empty> response) {
        spillMode = request.getNewMode();
        System.out.println("Spill metric collection mode: " + spillMode);
        response.onNext(Empty.getDefaultInstance());
        response.onCompleted();
    }

    synchronized void feed() {
        var active = UIModel.ActiveRecords.newBuilder();
        var queryUpdates = UIModel.QueryUpdates.newBuilder();
        var transactionUpdates = UIModel.TransactionUpdates.newBuilder();
        var spills = UIModel.QuerySpillUpdates.newBuilder();
        Set<String> seenQueries = new HashSet<>();
        Set<String> seenTransactions = new HashSet<>();
        long now = System.currentTimeMillis() / 1000;
        try (Connection adcc = StandIns.connect(StandIns.ADCC_DB)) {
            for (StandIns.Cluster cluster : StandIns.clusters(false)) {
                try (Connection adb = StandIns.connect(cluster.jdbcUrl());
                     ResultSet rs = adb.createStatement().executeQuery(SESSIONS)) {
                    while (rs.next()) {
                        int pid = rs.getInt(1);
                        int sessionId = rs.getInt(2);
                        int tmId = rs.getInt(11);
                        String[] vxid = String.valueOf(rs.getString(12)).split("/");
                        Integer backendId = vxid.length == 2 ? Integer.valueOf(vxid[0]) : null;
                        Integer lxid = vxid.length == 2 ? Integer.valueOf(vxid[1]) : null;
                        Timestamp queryStart = rs.getTimestamp(6);
                        Timestamp xactStart = rs.getTimestamp(7);
                        boolean idle = "idle in transaction".equals(rs.getString(8));
                        String queryStatus = idle ? "IDLE_TRANSACTION" : rs.getBoolean(9) ? "BLOCKED" : "RUNNING";
                        if (queryStart != null) {
                            String key = cluster.id() + "/" + pid + "/" + queryStart.getTime();
                            seenQueries.add(key);
                            Running query = queries.get(key);
                            if (query == null) {
                                int ccnt = commandCounts.merge(cluster.id() + "/" + pid, 1, Integer::sum);
                                String label = tmId + "-" + sessionId + "-" + ccnt + "-" + cluster.id();
                                long id = insertQuery(adcc, rs, cluster.id(), label, queryStatus, tmId, ccnt, backendId, lxid);
                                query = new Running(id, label, pid, queryStatus);
                            } else if (!query.status().equals(queryStatus)) {
                                update(adcc, "UPDATE adcc.query SET status = ? WHERE queryid = ?", queryStatus, query.id());
                                query = new Running(query.id(), query.label(), pid, queryStatus);
                            }
                            queries.put(key, query);
                            active.addQueryId(UIModel.ActiveRecords.QueryId.newBuilder()
                                    .setLabel(query.label()).setCluster(cluster.id()).setPid(pid));
                            queryUpdates.addQueryUpdate(UIModel.QueryUpdates.QueryUpdate.newBuilder()
                                    .setQueryLabel(query.label()).setStatus(queryStatus)
                                    .setRunAt(queryStart.getTime() / 1000)
                                    .setResourceGroup(String.valueOf(rs.getString(5))));
                            if (spillMode == AdccUpdateServiceModel.SpillMetricCollectionMode.PER_SEGMENT) {
                                spills.addQuerySpillUpdate(UIModel.QuerySpillUpdates.QuerySpillUpdate.newBuilder()
                                        .setQueryLabel(query.label())
                                        .addSpills(UIModel.QuerySpillUpdates.QuerySpillUpdate.Spill.newBuilder()
                                                .setSegId(-1).setSpillSize(rs.getLong(13)).setNumFiles(rs.getInt(14))));
                            }
                        }
                        if (xactStart != null && lxid != null) {
                            String key = cluster.id() + "/" + pid + "/" + xactStart.getTime();
                            seenTransactions.add(key);
                            String status = rs.getBoolean(9) ? "BLOCKED" : "ACTIVE";
                            Running transaction = transactions.get(key);
                            if (transaction == null) {
                                String label = tmId + "-" + sessionId + "-" + backendId + "-" + lxid + "-" + cluster.id();
                                long id = insertTransaction(adcc, rs, cluster.id(), status, tmId, backendId, lxid);
                                transaction = new Running(id, label, pid, status);
                            } else if (!transaction.status().equals(status)) {
                                update(adcc, "UPDATE adcc.transaction SET status = ? WHERE txn_id = ?", status, transaction.id());
                                transaction = new Running(transaction.id(), transaction.label(), pid, status);
                            }
                            transactions.put(key, transaction);
                            active.addTransactionLabel(transaction.label());
                            transactionUpdates.addTransactionUpdate(UIModel.TransactionUpdates.TransactionUpdate.newBuilder()
                                    .setLabel(transaction.label()).setStatus(status));
                        }
                    }
                } catch (SQLException e) {
                    System.err.println("Sessions of cluster " + cluster.name() + " not read: " + e.getMessage());
                    // Its queries are not known to have ended.
                    queries.keySet().stream().filter(key -> key.startsWith(cluster.id() + "/")).forEach(seenQueries::add);
                    transactions.keySet().stream().filter(key -> key.startsWith(cluster.id() + "/")).forEach(seenTransactions::add);
                }
            }
            for (var ended : queries.entrySet()) {
                if (!seenQueries.contains(ended.getKey())) {
                    update(adcc, "UPDATE adcc.query SET status = 'DONE', finish_at = now(),"
                            + " run_time = floor(extract(epoch FROM now() - run_at)) WHERE queryid = ?", null,
                            ended.getValue().id());
                    queryUpdates.addQueryUpdate(UIModel.QueryUpdates.QueryUpdate.newBuilder()
                            .setQueryLabel(ended.getValue().label()).setStatus("DONE").setFinishAt(now));
                }
            }
            for (var ended : transactions.entrySet()) {
                if (!seenTransactions.contains(ended.getKey())) {
                    update(adcc, "UPDATE adcc.transaction SET status = 'COMMITTED', end_time = now() WHERE txn_id = ?",
                            null, ended.getValue().id());
                    transactionUpdates.addTransactionUpdate(UIModel.TransactionUpdates.TransactionUpdate.newBuilder()
                            .setLabel(ended.getValue().label()).setStatus("COMMITTED").setEndTime(now));
                }
            }
            queries.keySet().retainAll(seenQueries);
            transactions.keySet().retainAll(seenTransactions);
        } catch (SQLException e) {
            System.err.println("Feed skipped: " + e.getMessage());
            return;
        }
        try {
            UICacheServiceGrpc.newBlockingStub(uiChannel).withDeadlineAfter(5, TimeUnit.SECONDS)
                    .update(UIModel.RequestUpdate.newBuilder()
                            .setActiveQueries(active)
                            .setUpdates(UIModel.Updates.newBuilder().setQueryUpdates(queryUpdates)
                                    .setTransactionUpdates(transactionUpdates).setQuerySpillUpdates(spills))
                            .build());
        } catch (RuntimeException e) {
            System.err.println("UI cache not fed: " + e.getMessage());
            uiChannel.resetConnectBackoff();
        }
    }

    /** At shutdown: the queries and transactions still open are no longer followed, their end is UNKNOWN. */
    synchronized void close() {
        try (Connection adcc = StandIns.connect(StandIns.ADCC_DB)) {
            for (Running query : queries.values()) {
                update(adcc, "UPDATE adcc.query SET status = 'UNKNOWN' WHERE queryid = ?", null, query.id());
            }
            for (Running transaction : transactions.values()) {
                update(adcc, "UPDATE adcc.transaction SET status = 'UNKNOWN' WHERE txn_id = ?", null, transaction.id());
            }
        } catch (SQLException e) {
            System.err.println("Open queries not closed: " + e.getMessage());
        }
    }

    private static long insertQuery(Connection adcc, ResultSet session, int cluster, String label, String status,
                                    int tmId, int ccnt, Integer backendId, Integer lxid) throws SQLException {
        try (PreparedStatement insert = adcc.prepareStatement("INSERT INTO adcc.query (label, status, pid, submitted,"
                + " run_at, username, database, resource_group, querytext, cluster, tm_id, session_id, ccnt,"
                + " backend_id, lxid) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) RETURNING queryid")) {
            insert.setString(1, label);
            insert.setObject(2, status, Types.OTHER);
            insert.setInt(3, session.getInt(1));
            insert.setTimestamp(4, session.getTimestamp(6));
            insert.setTimestamp(5, session.getTimestamp(6));
            insert.setString(6, session.getString(3));
            insert.setString(7, session.getString(4));
            insert.setString(8, session.getString(5));
            insert.setString(9, session.getString(10));
            insert.setInt(10, cluster);
            insert.setInt(11, tmId);
            insert.setInt(12, session.getInt(2));
            insert.setInt(13, ccnt);
            insert.setObject(14, backendId);
            insert.setObject(15, lxid);
            return id(insert);
        }
    }

    private static long insertTransaction(Connection adcc, ResultSet session, int cluster, String status, int tmId,
                                          Integer backendId, Integer lxid) throws SQLException {
        try (PreparedStatement insert = adcc.prepareStatement("INSERT INTO adcc.transaction (txn_id, backend_id, lxid,"
                + " status, pid, start_time, username, database, resource_group, tm_id, session_id, cluster)"
                + " SELECT coalesce(max(txn_id), 0) + 1, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? FROM adcc.transaction"
                + " RETURNING txn_id")) {
            insert.setObject(1, backendId);
            insert.setObject(2, lxid);
            insert.setObject(3, status, Types.OTHER);
            insert.setInt(4, session.getInt(1));
            insert.setTimestamp(5, session.getTimestamp(7));
            insert.setString(6, session.getString(3));
            insert.setString(7, session.getString(4));
            insert.setString(8, session.getString(5));
            insert.setInt(9, tmId);
            insert.setInt(10, session.getInt(2));
            insert.setInt(11, cluster);
            return id(insert);
        }
    }

    private static long id(PreparedStatement insert) throws SQLException {
        try (ResultSet rs = insert.executeQuery()) {
            rs.next();
            return rs.getLong(1);
        }
    }

    /** Runs an UPDATE whose parameters are an optional status and the row id. */
    private static void update(Connection adcc, String sql, String status, long id) throws SQLException {
        try (PreparedStatement update = adcc.prepareStatement(sql)) {
            int index = 1;
            if (status != null) {
                update.setObject(index++, status, Types.OTHER);
            }
            update.setLong(index, id);
            update.executeUpdate();
        }
    }
}
