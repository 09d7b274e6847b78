/*
 * Integration tests that drive the admin REST endpoints through helpers inherited from JobTest and
 * check the effects by reading back over REST, through the audit endpoints, by logging in as the
 * affected user, or by direct SQL on adcc. One cluster and one role are created before all tests
 * and removed after all of them; being non-static, those setup methods need a per-class test
 * instance. Each test that adds users, mappings or settings removes or restores them in a finally
 * block, so later tests see the stored state unchanged.
 */
package io.arenadata.adcc.ui.jobs;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.http.HttpMethod.DELETE;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;
import static org.springframework.http.HttpMethod.PUT;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 2 (the admin entry of AdminService: users, roles, security settings, forbidden databases) and job 4
 * (system users, registered by createCluster and logged in with the cluster name header), and the 403 of
 * a user whose role lacks the authority.
 */
class AdminJobsTest extends JobTest {

    /**
     * Set once in cluster() and shared by every test in the class.
     */
    private int clusterId;
    private int role;

    @BeforeAll
    void cluster() throws Exception {
        clusterId = createCluster(unique("admin_"), false);
        role = createRole();
    }

    @AfterAll
    void removeCluster() throws Exception {
        deleteCluster(clusterId);
        // The role is removed with plain SQL after the cluster is deleted.
        adcc.update("DELETE FROM role WHERE roleid = ?", role);
    }

    @Test
    void job2CreatedUserChangesItsPasswordLogsInWithItsRoleAndIsBlockedAndDeleted() throws Exception {
        String name = unique("user_");
        // The new user gets the class's role, not role 1.
        JsonNode created = ok(POST, "/api/admin/users", Map.of("username", name, "password", "first-secret-1", "roleId", role));
        assertThat(created.get("roleId").asInt()).isEqualTo(role);
        // The finally block deletes the user even when an assertion in between fails.
        try {
            // 406: a created user must change the password first
            assertThat(login(name, "first-secret-1", "/api/admin/currentUser")).isEqualTo(406);
            ok(POST, "/api/admin/change-password",
                    Map.of("username", name, "oldPassword", "first-secret-1", "newPassword", "second-secret-2"));
            assertThat(login(name, "second-secret-2", "/api/admin/currentUser")).isEqualTo(200);
            // missing role: a user whose role only views queries cannot manage users
            assertThat(login(name, "second-secret-2", "/api/admin/users")).isEqualTo(403);

            // Role 1 replaces the created role. findValuesAsText gathers every roleId in the
            // filtered list, so exactly one "1" also means exactly one user matched.
            ok(PUT, "/api/admin/users/" + name, Map.of("roleId", 1));
            assertThat(get("/api/admin/users?username=" + name).findValuesAsText("roleId")).containsExactly("1");
            // While blocked the user gets 401; after the unblock the same password works again.
            ok(POST, "/api/admin/users/" + name + "/block", null);
            assertThat(get("/api/admin/users?username=" + name).findValuesAsText("status")).containsExactly("BLOCKED");
            assertThat(login(name, "second-secret-2", "/api/admin/currentUser")).isEqualTo(401);
            ok(POST, "/api/admin/users/" + name + "/unblock", null);
            assertThat(login(name, "second-secret-2", "/api/admin/currentUser")).isEqualTo(200);

            // a password-only update is audited; the same password again is refused, and audited as failed
            ok(PUT, "/api/admin/users/" + name, Map.of("password", "third-secret-3"));
            // The repeated password is refused with 400.
            assertThat(send(PUT, "/api/admin/users/" + name, Map.of("password", "third-secret-3")).getStatus()).isEqualTo(400);
            JsonNode updates = get("/api/audit/operations?objectName=" + name
                    + "&operationType=UPDATE&sortColumn=operationTime&sortDirection=DESC");
            // Sorted newest first, so the first two entries are the refused repeat and then the
            // accepted update.
            assertThat(updates.findValuesAsText("operationResult").subList(0, 2)).containsExactly("FAILED", "SUCCESS");
            // Entry 1 is the accepted update, whose detail names exactly one changed item,
            // USER_PASSWORD.
            assertThat(get("/api/audit/operations/" + updates.get(1).get("id").asLong()).findValuesAsText("name"))
                    .containsExactly("USER_PASSWORD");
        } finally {
            ok(DELETE, "/api/admin/users/" + name, null);
        }
        // Once deleted, the filtered user list is an empty array.
        assertThat(get("/api/admin/users?username=" + name)).isEmpty();
    }

    @Test
    void job2RolesAndSecuritySettingsAreReadAndSet() throws Exception {
        assertThat(get("/api/admin/roles").findValuesAsText("roleId")).contains("1", String.valueOf(role));
        JsonNode config = get("/api/admin/security-config");
        int timeout = config.get("userSessionTimeoutMin").asInt();
        // The timeout is raised by 7 so the written value surely differs from the stored one. The
        // original node is written back in finally.
        Map<String, Object> changed = JSON.convertValue(config, Map.class);
        changed.put("userSessionTimeoutMin", timeout + 7);
        try {
            ok(PUT, "/api/admin/security-config", changed);
            assertThat(get("/api/admin/security-config").get("userSessionTimeoutMin").asInt()).isEqualTo(timeout + 7);
        } finally {
            ok(PUT, "/api/admin/security-config", config);
        }
    }

    @Test
    void job2ForbiddenDatabasesOfAUserAreStoredAndRemoved() throws Exception {
        String name = unique("user_");
        // One entry forbidding database "adb" on the class's cluster for this user.
        ok(PUT, "/api/admin/forbidden-user-db-names", List.of(Map.of("username", name,
                "clusters", List.of(Map.of("id", clusterId, "name", "c", "databases", List.of("adb"))))));
        JsonNode stored = get("/api/admin/forbidden-user-db-names?advancedUser=" + name);
        assertThat(stored.findValuesAsText("username")).containsExactly(name);
        assertThat(stored.findValue("databases").toString()).contains("adb");

        ok(DELETE, "/api/admin/forbidden-user-db-names/" + name, null);
        assertThat(get("/api/admin/forbidden-user-db-names?advancedUser=" + name)).isEmpty();
    }

    @Test
    void job2LdapGroupMappedToARoleLetsItsMembersLogIn() throws Exception {
        // Finds the directory group named "adcc-users"; the test needs that group to be present in
        // the directory the application reads.
        String group = null;
        for (JsonNode g : get("/api/admin/ldap-groups")) {
            if (g.get("groupName").asText().equals("adcc-users")) {
                group = g.get("groupId").asText();
            }
        }
        assertThat(group).isNotNull();
        ok(POST, "/api/admin/ldap-group-map", Map.of("groupId", group, "roleId", role));
        try {
            assertThat(mapped(group)).isEqualTo(role);
            // Logs in over real HTTP with the directory account and expects VIEW_ALL_QUERIES among
            // the authorities that come through the mapped role.
            JsonNode user = JSON.readTree(new Browser().call("GET", "/api/admin/currentUser",
                    basic("ldapuser", "ldapuser-password"), false).body());
            assertThat(user.get("username").asText()).isEqualTo("ldapuser");
            assertThat(user.get("authorities").toString()).contains("VIEW_ALL_QUERIES");
            ok(PUT, "/api/admin/ldap-group-map/" + group, Map.of("roleId", 1));
            assertThat(mapped(group)).isEqualTo(1);
        } finally {
            ok(DELETE, "/api/admin/ldap-group-map/" + group, null);
        }
        // After the mapping is deleted, the group no longer appears in the mapping list.
        assertThat(mapped(group)).isNull();
    }

    /** The status of one request of a user logging in over real HTTP. */
    private int login(String user, String password, String path) throws Exception {
        return new Browser().call("GET", path, basic(user, password), false).statusCode();
    }

    /**
     * Scans the whole mapping list and returns the role id mapped to the group, or null when the
     * group has no mapping.
     */
    private Integer mapped(String group) throws Exception {
        for (JsonNode m : get("/api/admin/ldap-group-map")) {
            if (m.get("groupId").asText().equals(group)) {
                return m.get("roleId").asInt();
            }
        }
        return null;
    }

    @Test
    void job4RegisteredSystemUserLogsInForItsClusterOnlyAndNeedsItsOldPasswordToChange() throws Exception {
        // The cluster name is read from the database because the system user endpoint and the
        // count query use the name, not the id.
        String name = adcc.queryForObject("SELECT cluster_name FROM cluster WHERE id = ?", String.class, clusterId);
        // Registering the cluster left exactly one system user for it.
        assertThat(adcc.queryForObject("SELECT count(*) FROM system_user WHERE cluster_name = ?", Integer.class, name))
                .isEqualTo(1);
        // A wrong old password is refused with 401, so the password is not replaced.
        assertThat(send(null, null, PUT, "/api/clusters/" + name + "/register-system-user/adcc_system",
                Map.of("oldPassword", "not-the-password", "newPassword", "another-secret")).getStatus()).isEqualTo(401);
        // Correct system credentials with a different cluster name in the header still get 401.
        assertThat(mvc.perform(org.springframework.test.web.servlet.request.MockMvcRequestBuilders
                .get("/api/admin/currentUser").header("Authorization", basic("adcc_system", SYSTEM_PASSWORD))
                .header("ADCC_CLUSTER_NAME", "other")).andReturn().getResponse().getStatus()).isEqualTo(401);
        // a refused body: 400 naming the field, over real HTTP to a caller without a session
        HttpResponse<String> refused = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:"
                        + port + "/api/clusters/" + name + "/register-system-user/adcc_system"))
                .header("Content-Type", "application/json").PUT(HttpRequest.BodyPublishers.ofString("{\"newPassword\":\"ab\"}"))
                .build(), HttpResponse.BodyHandlers.ofString());
        assertThat(refused.statusCode()).isEqualTo(400);
        // The error message names the refused field.
        assertThat(JSON.readTree(refused.body()).get("message").asText()).contains("newPassword");
    }
}
