package io.arenadata.adcc.ui.jobs;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.http.HttpMethod.POST;

import org.junit.jupiter.api.Test;

/**
 * Jobs 1 and 3 over real HTTP, since sessions and their listeners live in the servlet container: log in
 * with HTTP basic, the CSRF cookie guarding writes of the session, logout, and the administrator's view
 * and termination of user sessions.
 */
class SessionJobsTest extends JobTest {

    @Test
    void job1LoginGivesASessionWhoseWritesNeedTheCsrfTokenAndLogoutEndsIt() throws Exception {
        Browser browser = new Browser();
        browser.login();
        assertThat(browser.cookie("XSRF-TOKEN")).isNotBlank();
        assertThat(browser.call("GET", "/api/admin/currentUser", null, false).statusCode()).isEqualTo(200);

        assertThat(browser.call("POST", "/logout", null, false).statusCode()).isEqualTo(403);
        assertThat(browser.call("POST", "/logout", null, true).statusCode()).isEqualTo(200);
        assertThat(browser.call("GET", "/api/admin/currentUser", null, false).statusCode()).isEqualTo(401);
        // unauthenticated: wrong credentials give 401; no credentials and no session give 410 (EmptySessionFilter)
        assertThat(new Browser().call("GET", "/api/clusters", basic(unique("nobody_"), "wrong"), false).statusCode())
                .isEqualTo(401);
        assertThat(new Browser().call("GET", "/api/clusters", null, false).statusCode()).isEqualTo(410);
    }

    @Test
    void job3AdministratorListsAndTerminatesAUsersSession() throws Exception {
        String name = createUser("view_all_queries");
        try {
            Browser user = new Browser();
            assertThat(user.call("GET", "/api/admin/currentUser", basic(name, USER_PASSWORD), false).statusCode())
                    .isEqualTo(200);
            String sessionId = user.cookie("JSESSIONID");

            assertThat(get("/api/admin/sessions?username=" + name).findValuesAsText("sessionId")).containsExactly(sessionId);
            assertThat(get("/api/admin/sessions/user-types/" + name).toString()).isEqualTo("[\"LOCAL\"]");
            ok(POST, "/api/admin/sessions/" + sessionId + "/terminate", null);
            assertThat(user.call("GET", "/api/admin/currentUser", null, false).statusCode()).isEqualTo(401);
            assertThat(get("/api/admin/sessions?username=" + name)).isEmpty();
        } finally {
            deleteUser(name);
        }
    }
}
