package io.arenadata.adcc.ui.jobs;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import io.arenadata.adcc.ui.UiApplication;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * The program as README starts it: UiApplication with its own configuration and the standins profile, on
 * PostgreSQL (bash .ci/postgres.sh) and the stand-in program, started once per test JVM. Every job test
 * extends this class, so all of them share one cached context. The one added property: the test class path
 * also holds the Eureka server of the stand-ins, whose Jersey client the program's Eureka client must not pick.
 */
@SpringBootTest(classes = UiApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "eureka.client.jersey.enabled=false")
@AutoConfigureMockMvc
@ActiveProfiles("standins")
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
public abstract class JobTest {

    static {
        StandInsOnce.start();
    }

    protected static final String ADMIN = "admin";
    protected static final String ADMIN_PASSWORD = "admin";
    protected static final String SYSTEM_PASSWORD = "system-secret";
    protected static final String USER_PASSWORD = "second-secret-2";
    protected static final ObjectMapper JSON = new ObjectMapper();

    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected JdbcTemplate adcc;
    @LocalServerPort
    protected int port;

    /** A browser over real HTTP (sessions and their listeners live in the servlet container): keeps its cookies. */
    protected final class Browser {
        final CookieManager cookies = new CookieManager();
        final HttpClient client = HttpClient.newBuilder().cookieHandler(cookies).build();

        HttpResponse<String> call(String method, String path, String authorization, boolean csrf) throws Exception {
            HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path))
                    .method(method, HttpRequest.BodyPublishers.noBody());
            if (authorization != null) {
                request.header("Authorization", authorization);
            }
            if (csrf) {
                request.header("X-XSRF-TOKEN", cookie("XSRF-TOKEN"));
            }
            return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
        }

        String cookie(String name) {
            return cookies.getCookieStore().getCookies().stream().filter(c -> c.getName().equals(name))
                    .map(HttpCookie::getValue).findFirst().orElse(null);
        }

        String login() throws Exception {
            HttpResponse<String> response = call("GET", "/api/admin/currentUser", basic(ADMIN, ADMIN_PASSWORD), false);
            assertThat(response.statusCode()).isEqualTo(200);
            assertThat(JSON.readTree(response.body()).get("username").asText()).isEqualTo(ADMIN);
            return cookie("JSESSIONID");
        }
    }

    protected static String basic(String user, String password) {
        return "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    /** One request with the given basic credentials (none when user is null); the caller checks the status. */
    protected MockHttpServletResponse send(String user, String password, HttpMethod method, String path,
                                           Object body) throws Exception {
        MockHttpServletRequestBuilder request = MockMvcRequestBuilders.request(method, path);
        if (user != null) {
            request.header("Authorization", basic(user, password));
        }
        if (body != null) {
            request.contentType(MediaType.APPLICATION_JSON)
                    .content(body instanceof String s ? s : JSON.writeValueAsString(body));
        }
        return mvc.perform(request).andReturn().getResponse();
    }

    protected MockHttpServletResponse send(HttpMethod method, String path, Object body) throws Exception {
        return send(ADMIN, ADMIN_PASSWORD, method, path, body);
    }

    /** A request as the administrator that must succeed; its JSON body (null when empty). */
    protected JsonNode ok(HttpMethod method, String path, Object body) throws Exception {
        MockHttpServletResponse response = send(method, path, body);
        String content = response.getContentAsString(StandardCharsets.UTF_8);
        assertThat(response.getStatus()).as(method + " " + path + ": " + content).isBetween(200, 299);
        return content.isEmpty() ? null : JSON.readTree(content);
    }

    protected JsonNode get(String path) throws Exception {
        return ok(HttpMethod.GET, path, null);
    }

    protected static JdbcTemplate db(String name) {
        SingleConnectionDataSource dataSource = new SingleConnectionDataSource(
                "jdbc:postgresql://127.0.0.1:5432/" + name, "adcc", "adcc", true);
        return new JdbcTemplate(dataSource);
    }

    protected static String unique(String prefix) {
        return prefix + UUID.randomUUID().toString().substring(0, 8);
    }

    /**
     * Registers a cluster on the ADB stand-in as the program's clusters come: a system user registered for
     * the cluster name fetches and creates it (ADB 6 through the stand-in role adb6). The host part of the
     * URL differs per version, since fetch-and-create archives the active clusters of the same host.
     */
    protected int createCluster(String name, boolean adb6) throws Exception {
        String user = adb6 ? "adb6" : "adcc";
        String url = "jdbc:postgresql://" + (adb6 ? "LOCALHOST" : "localhost") + ":5432/adb";
        assertThat(send(null, null, HttpMethod.PUT, "/api/clusters/" + name + "/register-system-user/adcc_system",
                Map.of("newPassword", SYSTEM_PASSWORD)).getStatus()).isEqualTo(204);
        MockHttpServletResponse created = mvc.perform(MockMvcRequestBuilders.post("/api/clusters/fetch-and-create")
                .header("Authorization", basic("adcc_system", SYSTEM_PASSWORD)).header("ADCC_CLUSTER_NAME", name)
                .contentType(MediaType.APPLICATION_JSON).content(JSON.writeValueAsString(Map.of("name", name,
                        "connection", Map.of("url", url, "username", user, "password", user)))))
                .andReturn().getResponse();
        assertThat(created.getStatus()).as(created.getContentAsString()).isEqualTo(204);
        return adcc.queryForObject("SELECT id FROM cluster WHERE cluster_name = ?", Integer.class, name);
    }

    /** Removes the cluster through the API, after the queries and transactions recorded for it (a cluster with queries stays). */
    protected void deleteCluster(int id) throws Exception {
        String name = adcc.queryForObject("SELECT cluster_name FROM cluster WHERE id = ?", String.class, id);
        adcc.update("DELETE FROM query WHERE cluster = ?", id);
        adcc.update("DELETE FROM transaction WHERE cluster = ?", id);
        assertThat(ok(HttpMethod.DELETE, "/api/clusters/" + id, null).asBoolean()).isTrue();
        adcc.update("DELETE FROM system_user WHERE cluster_name = ?", name);
    }

    /** A throwaway role that may only view queries, for users whose role lacks the other authorities. */
    protected int createRole() {
        return createRole("view_all_queries");
    }

    private int createRole(String authority) {
        return adcc.queryForObject("INSERT INTO role (roleid, name, authorities) SELECT max(roleid) + 1, ?, "
                + "ARRAY[?] FROM role RETURNING roleid", Integer.class, unique("Job tests "), authority);
    }

    /** A user of a throwaway role holding only the given authority, its first password changed to USER_PASSWORD. */
    protected String createUser(String authority) throws Exception {
        int role = createRole(authority);
        String name = unique("user_");
        ok(HttpMethod.POST, "/api/admin/users", Map.of("username", name, "password", "first-secret-1", "roleId", role));
        ok(HttpMethod.POST, "/api/admin/change-password",
                Map.of("username", name, "oldPassword", "first-secret-1", "newPassword", USER_PASSWORD));
        return name;
    }

    protected void deleteUser(String name) throws Exception {
        int role = adcc.queryForObject("SELECT roleid FROM \"user\" WHERE username = ?", Integer.class, name);
        ok(HttpMethod.DELETE, "/api/admin/users/" + name, null);
        adcc.update("DELETE FROM role WHERE roleid = ?", role);
    }
}
