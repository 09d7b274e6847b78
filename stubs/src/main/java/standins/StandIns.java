/*
 * The stand-in program: starts, on 127.0.0.1, everything outside the UI program that it talks to
 * (see the README): the Eureka server (8761) with the instances the program discovers, the ADCC
 * server (gRPC 6571, also feeding the program's UICacheService on 6565), the scheduler (gRPC 6572),
 * one agent per cluster of the adcc database, archived or not (gRPC, port published in Eureka), the registry
 * (gRPC 6570), ADBM (HTTP 8771), the migration service (HTTP 8772) and the LDAP directory (3389).
 */
package standins;

import io.grpc.BindableService;
import io.grpc.Server;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class StandIns {
    static final String HOST = "127.0.0.1";
    /** The stand-ins' own login on the stand-in databases (PostgreSQL superuser adcc). */
    static final String DB_USER = "adcc";
    static final String DB_PASSWORD = "adcc";
    static final String ADCC_DB = "jdbc:postgresql://127.0.0.1:5432/adcc";

    /** A cluster the program knows, as its adcc.cluster row gives it. */
    record Cluster(int id, String name, String jdbcUrl) {
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    /** Starts every stand-in and returns; they run on daemon-less threads until the JVM ends. */
    public static void start() throws Exception {
        LdapStandIn.start(3389);
        EurekaStandIn eureka = EurekaStandIn.start(8761);
        AdccServerStandIn adccServer = new AdccServerStandIn(HOST + ":6565");
        grpc(6571, adccServer);
        eureka.register("ADCC-SERVER", 6571, Map.of("grpc.port", "6571", "server-roles", "[\"COLLECTOR\"]"));
        grpc(6572, new SchedulerStandIn());
        eureka.register("ADCC-SCHEDULER", 6572, Map.of("grpc.port", "6572"));
        grpc(6570, new RegistryStandIn(eureka));
        HttpStandIns.startAdbm(8771);
        eureka.register("ADBM-MANAGER", 8771, Map.of("grpc.port", "8771"));
        HttpStandIns.startMigration(8772);
        eureka.register("ADCC-MIGRATION", 8772, Map.of("management.port", "8772"));
        AgentStandIns agents = new AgentStandIns(eureka);

        ScheduledExecutorService timer = Executors.newScheduledThreadPool(2);
        timer.scheduleWithFixedDelay(agents::sync, 0, 5, TimeUnit.SECONDS);
        timer.scheduleWithFixedDelay(adccServer::feed, 5, 5, TimeUnit.SECONDS);
        Runtime.getRuntime().addShutdownHook(new Thread(adccServer::close));
        System.out.println("Stand-ins are up");
    }

    static Server grpc(int port, BindableService service) throws IOException {
        return NettyServerBuilder.forAddress(new InetSocketAddress(HOST, port)).addService(service).build().start();
    }

    static Connection connect(String url) throws SQLException {
        return DriverManager.getConnection(url, DB_USER, DB_PASSWORD);
    }

    /** The clusters of the adcc database, the archived ones too or not; none while its schema is missing. */
    static List<Cluster> clusters(boolean archivedToo) {
        List<Cluster> clusters = new ArrayList<>();
        try (Connection c = connect(ADCC_DB);
             PreparedStatement select = c.prepareStatement(
                     "SELECT id, cluster_name, jdbc_url FROM adcc.cluster WHERE ? OR NOT archived ORDER BY id")) {
            select.setBoolean(1, archivedToo);
            ResultSet rs = select.executeQuery();
            while (rs.next()) {
                clusters.add(new Cluster(rs.getInt(1), rs.getString(2), rs.getString(3)));
            }
        } catch (SQLException e) {
            System.err.println("Clusters not readable yet: " + e.getMessage());
        }
        return clusters;
    }
}
