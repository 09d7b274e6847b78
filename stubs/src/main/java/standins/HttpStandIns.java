/*
 * Stands in for the two HTTP services the UI program calls:
 * - ADBM (8771, registered as ADBM-MANAGER), reached through the program's ADBM prefix: a JSON store
 *   of the resources posted to it (POST adds an item with an id to the collection at the path, GET
 *   reads a collection or an item, PUT replaces an item, DELETE removes it), behind the basic
 *   authentication of the adbm.username / adbm.password settings;
 * - the migration service (8772, ADCC-MIGRATION): POST /api/migration/update/{profile} connects to
 *   the export database it names with the given login (a failure answers 500 with its message) and
 *   records the profile applied there; GET /api/migration/update lists those records.
 */
package standins;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.time.Instant;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class HttpStandIns {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String ADBM_AUTH = "Basic " + Base64.getEncoder()
            .encodeToString("adbm:adbm".getBytes(StandardCharsets.UTF_8));

    private HttpStandIns() {
    }

    static void startAdbm(int port) throws IOException {
        Map<String, Map<String, ObjectNode>> collections = new ConcurrentHashMap<>();
        AtomicLong ids = new AtomicLong();
        start(port, exchange -> {
            if (!ADBM_AUTH.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                return reply(exchange, 401, message("Unauthorized"));
            }
            String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
            int slash = path.lastIndexOf('/');
            String parent = path.substring(0, Math.max(slash, 0));
            String last = path.substring(slash + 1);
            Map<String, ObjectNode> collection = collections.get(path);
            ObjectNode item = collections.getOrDefault(parent, Map.of()).get(last);
            switch (exchange.getRequestMethod()) {
                case "GET":
                    if (item != null) {
                        return reply(exchange, 200, item);
                    }
                    return collection != null || !path.matches(".*/\\d+") ? reply(exchange, 200,
                            collection == null ? JSON.createArrayNode() : JSON.valueToTree(collection.values()))
                            : reply(exchange, 404, message("Not found: " + path));
                case "POST":
                    ObjectNode created = body(exchange);
                    String id = String.valueOf(ids.incrementAndGet());
                    created.put("id", Long.parseLong(id));
                    created.put("createdBy", exchange.getRequestHeaders().getFirst("X-ADBM-USER"));
                    collections.computeIfAbsent(path, key -> new ConcurrentHashMap<>()).put(id, created);
                    return reply(exchange, 201, created);
                case "PUT":
                    if (item == null) {
                        return reply(exchange, 404, message("Not found: " + path));
                    }
                    ObjectNode replaced = body(exchange);
                    replaced.put("id", Long.parseLong(last));
                    collections.get(parent).put(last, replaced);
                    return reply(exchange, 200, replaced);
                case "DELETE":
                    return item != null && collections.get(parent).remove(last) != null
                            ? reply(exchange, 204, null) : reply(exchange, 404, message("Not found: " + path));
                default:
                    return reply(exchange, 405, message("Method not allowed"));
            }
        });
    }

    static void startMigration(int port) throws IOException {
        Map<String, ObjectNode> applied = new ConcurrentHashMap<>();
        start(port, exchange -> {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod()) && path.equals("/api/migration/update")) {
                return reply(exchange, 200, JSON.valueToTree(applied.values()));
            }
            if (!"POST".equals(exchange.getRequestMethod()) || !path.startsWith("/api/migration/update/")) {
                return reply(exchange, 404, message("Not found: " + path));
            }
            ObjectNode request = body(exchange);
            String url = request.path("url").asText();
            try (Connection ignored = DriverManager.getConnection(url, request.path("username").asText(),
                    request.path("password").asText())) {
                ObjectNode record = JSON.createObjectNode();
                record.put("url", url);
                record.put("database", request.path("database").asText());
                record.put("profile", path.substring("/api/migration/update/".length()));
                record.put("appliedAt", Instant.now().toString());
                applied.put(url, record);
                return reply(exchange, 200, null);
            } catch (SQLException e) {
                return reply(exchange, 500, message(e.getMessage()));
            }
        });
    }

    private interface Handler {
        Void handle(HttpExchange exchange) throws IOException;
    }

    private static void start(int port, Handler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(StandIns.HOST, port), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                handler.handle(exchange);
            } catch (IOException | RuntimeException e) {
                reply(exchange, 500, message(String.valueOf(e.getMessage())));
            }
        });
        server.start();
    }

    private static ObjectNode body(HttpExchange exchange) throws IOException {
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        return bytes.length == 0 ? JSON.createObjectNode() : (ObjectNode) JSON.readTree(bytes);
    }

    private static ObjectNode message(String text) {
        return JSON.createObjectNode().put("message", text);
    }

    private static Void reply(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : JSON.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        return null;
    }
}
