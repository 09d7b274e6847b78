/*
 * Stands in for the ADCC agents: one per cluster of the adcc database, archived or not, each
 * serving AdbUtilityService on its own gRPC port and registered in Eureka as ADCC-AGENT with its
 * cluster's name. gucWrite stores the setting as a database setting of the cluster's database
 * (ALTER DATABASE ... SET, where the ADB stand-in keeps the extension's settings and its pg_settings
 * shows them from); adbReload reloads the server configuration.
 */
package standins;

import ADBCC.AdbUtilityServiceGrpc;
import ADBCC.adbUtilityService.AdbUtilityServiceModel;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.protobuf.Empty;

import io.grpc.Server;
import io.grpc.Status;
import io.grpc.stub.StreamObserver;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class AgentStandIns {
    /** The interval, in seconds, over which an agent publishes how many calls it handled. */
    private static final int LOAD_INTERVAL_SECONDS = 5;
    private static final ObjectMapper JSON = new ObjectMapper();

    private final EurekaStandIn eureka;
    private final Map<String, Agent> agents = new HashMap<>();

    AgentStandIns(EurekaStandIn eureka) {
        this.eureka = eureka;
    }

    /** Starts agents for new clusters, stops those of clusters gone, and republishes loads. */
    synchronized void sync() {
        Map<String, StandIns.Cluster> clusters = new HashMap<>();
        StandIns.clusters(true).forEach(cluster -> clusters.put(cluster.name(), cluster));
        agents.entrySet().removeIf(entry -> {
            StandIns.Cluster cluster = clusters.get(entry.getKey());
            if (cluster != null && cluster.jdbcUrl().equals(entry.getValue().cluster.jdbcUrl())) {
                return false;
            }
            eureka.cancel("ADCC-AGENT", entry.getValue().server.getPort());
            entry.getValue().server.shutdownNow();
            return true;
        });
        clusters.values().forEach(cluster -> {
            try {
                Agent agent = agents.get(cluster.name());
                if (agent == null) {
                    agent = new Agent(cluster);
                    agent.server = StandIns.grpc(0, agent);
                    agents.put(cluster.name(), agent);
                }
                eureka.register("ADCC-AGENT", agent.server.getPort(), Map.of(
                        "cluster", cluster.name(),
                        "grpc.port", String.valueOf(agent.server.getPort()),
                        "load-ratio-info", agent.loadRatio()));
            } catch (IOException e) {
                System.err.println("Agent of cluster " + cluster.name() + " not started: " + e.getMessage());
            }
        });
    }

    private static final class Agent extends AdbUtilityServiceGrpc.AdbUtilityServiceImplBase {
        private final StandIns.Cluster cluster;
        private final Map<String, AtomicLong> calls = new ConcurrentHashMap<>();
        private final AtomicLong total = new AtomicLong();
        private long totalAtLastPublish;
        private volatile Long lastHandledAt;
        private Server server;

        Agent(StandIns.Cluster cluster) {
            this.cluster = cluster;
        }

        /** The load-ratio-info metadata: calls handled in all and since the last publication. */
        String loadRatio() throws JsonProcessingException {
            long now = total.get();
            Map<String, Object> info = new HashMap<>();
            info.put("total", now);
            info.put("lastProcessedMessages", now - totalAtLastPublish);
            info.put("lastHandledMessageAt", lastHandledAt);
            info.put("intervalSec", LOAD_INTERVAL_SECONDS);
            Map<String, Long> in = new HashMap<>();
            calls.forEach((name, count) -> in.put(name, count.get()));
            info.put("inCounters", in);
            totalAtLastPublish = now;
            return JSON.writeValueAsString(info);
        }

        private void handled(String call) {
            calls.computeIfAbsent(call, name -> new AtomicLong()).incrementAndGet();
            total.incrementAndGet();
            lastHandledAt = System.currentTimeMillis();
        }

        @Override
        public void gucWrite(AdbUtilityServiceModel.GUCWriteRequest request, StreamObserver<Empty> response) {
            handled("gucWrite");
            // The name is an identifier, possibly qualified (adcc.pool_waits); the value goes in as a literal.
            if (!request.getName().matches("[a-z_][a-z0-9_]*(\\.[a-z_][a-z0-9_]*)?")) {
                response.onError(Status.INTERNAL.withDescription("Invalid GUC name " + request.getName()).asRuntimeException());
                return;
            }
            try (Connection c = StandIns.connect(cluster.jdbcUrl());
                 Statement alter = c.createStatement()) {
                var rs = alter.executeQuery("SELECT quote_ident(current_database())");
                rs.next();
                alter.execute("ALTER DATABASE " + rs.getString(1) + " SET " + request.getName()
                        + " = '" + request.getValue().replace("'", "''") + "'");
                done(response);
            } catch (SQLException e) {
                response.onError(Status.INTERNAL.withDescription(e.getMessage()).asRuntimeException());
            }
        }

        @Override
        public void adbReload(Empty request, StreamObserver<Empty> response) {
            handled("adbReload");
            try (Connection c = StandIns.connect(cluster.jdbcUrl());
                 Statement reload = c.createStatement()) {
                reload.execute("SELECT pg_reload_conf()");
                done(response);
            } catch (SQLException e) {
                response.onError(Status.INTERNAL.withDescription(e.getMessage()).asRuntimeException());
            }
        }

        private static void done(StreamObserver<Empty> response) {
            response.onNext(Empty.getDefaultInstance());
            response.onCompleted();
        }
    }
}
