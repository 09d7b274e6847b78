package io.arenadata.adcc.ui.jobs;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.http.HttpMethod.DELETE;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;
import static org.springframework.http.HttpMethod.PUT;

import com.fasterxml.jackson.databind.JsonNode;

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

    private int clusterId;

    @BeforeAll
    void cluster() throws Exception {
        clusterId = createCluster(unique("admin_"), false);
    }

    @AfterAll
    void removeCluster() throws Exception {
        deleteCluster(clusterId);
    }

    @Test
    void job2CreatedUserChangesItsPasswordLogsInWithItsRoleAndIsBlockedAndDeleted() throws Exception {
        String name = unique("user_");
        JsonNode created = ok(POST, "/api/admin/users", Map.of("username", name, "password", "first-secret-1", "roleId", 4));
        assertThat(created.get("roleId").asInt()).isEqualTo(4);
        try {
            assertThat(send(name, "first-secret-1", GET, "/api/admin/currentUser", null).getStatus()).isEqualTo(401);
            ok(POST, "/api/admin/change-password",
                    Map.of("username", name, "oldPassword", "first-secret-1", "newPassword", "second-secret-2"));
            assertThat(send(name, "second-secret-2", GET, "/api/admin/currentUser", null).getStatus()).isEqualTo(200);
            // missing role: a regular user cannot manage users
            assertThat(send(name, "second-secret-2", GET, "/api/admin/users", null).getStatus()).isEqualTo(403);

            ok(PUT, "/api/admin/users/" + name, Map.of("roleId", 3));
            assertThat(get("/api/admin/users?username=" + name).findValuesAsText("roleId")).containsExactly("3");
            ok(POST, "/api/admin/users/" + name + "/block", null);
            assertThat(get("/api/admin/users?username=" + name).findValuesAsText("status")).containsExactly("BLOCKED");
            assertThat(send(name, "second-secret-2", GET, "/api/admin/currentUser", null).getStatus()).isEqualTo(401);
            ok(POST, "/api/admin/users/" + name + "/unblock", null);
            assertThat(send(name, "second-secret-2", GET, "/api/admin/currentUser", null).getStatus()).isEqualTo(200);
        } finally {
            ok(DELETE, "/api/admin/users/" + name, null);
        }
        assertThat(get("/api/admin/users?username=" + name)).isEmpty();
    }

    @Test
    void job2RolesAndSecuritySettingsAreReadAndSet() throws Exception {
        assertThat(get("/api/admin/roles").findValuesAsText("roleId")).contains("1", "2", "3", "4");
        JsonNode config = get("/api/admin/security-config");
        int timeout = config.get("userSessionTimeoutMin").asInt();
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
        JsonNode groups = get("/api/admin/ldap-groups");
        String group = null;
        for (JsonNode g : groups) {
            if (g.get("groupName").asText().equals("adcc-analysts")) {
                group = g.get("groupId").asText();
            }
        }
        assertThat(group).isNotNull();
        assertThat(send("ldapuser", "ldapuser-password", GET, "/api/admin/currentUser", null).getStatus()).isEqualTo(401);
        ok(POST, "/api/admin/ldap-group-map", Map.of("groupId", group, "roleId", 4));
        try {
            assertThat(get("/api/admin/ldap-group-map").toString()).contains(group);
            JsonNode user = JSON.readTree(send("ldapuser", "ldapuser-password", GET, "/api/admin/currentUser", null)
                    .getContentAsString());
            assertThat(user.get("username").asText()).isEqualTo("ldapuser");
            ok(PUT, "/api/admin/ldap-group-map/" + group, Map.of("roleId", 3));
            JsonNode map = get("/api/admin/ldap-group-map");
            for (JsonNode m : map) {
                if (m.get("groupId").asText().equals(group)) {
                    assertThat(m.get("roleId").asInt()).isEqualTo(3);
                }
            }
        } finally {
            ok(DELETE, "/api/admin/ldap-group-map/" + group, null);
        }
        assertThat(send("ldapuser", "ldapuser-password", GET, "/api/admin/currentUser", null).getStatus()).isEqualTo(401);
    }

    @Test
    void job4RegisteredSystemUserLogsInForItsClusterOnlyAndNeedsItsOldPasswordToChange() throws Exception {
        String name = adcc.queryForObject("SELECT cluster_name FROM cluster WHERE id = ?", String.class, clusterId);
        assertThat(adcc.queryForObject("SELECT count(*) FROM system_user WHERE cluster_name = ?", Integer.class, name))
                .isEqualTo(1);
        assertThat(send(null, null, PUT, "/api/clusters/" + name + "/register-system-user/adcc_system",
                Map.of("oldPassword", "not-the-password", "newPassword", "another-secret")).getStatus()).isEqualTo(401);
        assertThat(mvc.perform(org.springframework.test.web.servlet.request.MockMvcRequestBuilders
                .get("/api/admin/currentUser").header("Authorization", basic("adcc_system", SYSTEM_PASSWORD))
                .header("ADCC_CLUSTER_NAME", "other")).andReturn().getResponse().getStatus()).isEqualTo(401);
    }
}
