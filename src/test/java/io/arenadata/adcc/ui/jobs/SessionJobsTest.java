package io.arenadata.adcc.ui.jobs;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/**
 * Jobs 1 and 3 over real HTTP, since sessions and their listeners live in the servlet container: log in
 * with HTTP basic, the CSRF cookie guarding writes of the session, logout, and the administrator's view
 * and termination of user sessions.
 */
class SessionJobsTest extends JobTest {

    /** A browser: keeps the session and CSRF cookies between calls. */
    private final class Browser {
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

    @Test
    void job1LoginGivesASessionWhoseWritesNeedTheCsrfTokenAndLogoutEndsIt() throws Exception {
        Browser browser = new Browser();
        browser.login();
        assertThat(browser.cookie("XSRF-TOKEN")).isNotBlank();
        assertThat(browser.call("GET", "/api/admin/currentUser", null, false).statusCode()).isEqualTo(200);

        assertThat(browser.call("POST", "/logout", null, false).statusCode()).isEqualTo(403);
        assertThat(browser.call("POST", "/logout", null, true).statusCode()).isEqualTo(200);
        assertThat(browser.call("GET", "/api/admin/currentUser", null, false).statusCode()).isEqualTo(401);
        assertThat(new Browser().call("GET", "/api/clusters", null, false).statusCode()).isEqualTo(401);
        assertThat(new Browser().call("GET", "/api/clusters", basic(ADMIN, "wrong"), false).statusCode()).isEqualTo(401);
    }

    @Test
    void job3AdministratorListsAndTerminatesAUsersSession() throws Exception {
        Browser user = new Browser();
        String sessionId = user.login();

        JsonNode sessions = get("/api/admin/sessions?username=" + ADMIN + "&limit=1000");
        assertThat(sessions.findValuesAsText("sessionId")).contains(sessionId);
        assertThat(get("/api/admin/sessions/user-types/" + ADMIN).toString()).contains("LOCAL");

        assertThat(send(org.springframework.http.HttpMethod.POST, "/api/admin/sessions/" + sessionId + "/terminate",
                null).getStatus()).isEqualTo(204);
        assertThat(user.call("GET", "/api/clusters", null, false).statusCode()).isEqualTo(401);
        assertThat(get("/api/admin/sessions?limit=1000").findValuesAsText("sessionId")).doesNotContain(sessionId);
    }
}
