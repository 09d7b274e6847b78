/*
 * Registers its own cluster and checks what the program publishes about it: the information page,
 * the metrics text of the agents, the routing of ADBM requests, and the version that a scheduled
 * refresh fills in. Two of the tests poll with Awaitility, because their data appears only after
 * background work has run.
 */
package io.arenadata.adcc.ui.jobs;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.Duration;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Jobs 24, 25 and 27: the information page and agent data over the registry stand-in, requests routed to the
 * ADBM stand-in, and the scheduled refreshes (stub availability, the program's own instance metadata).
 */
class InstanceJobsTest extends JobTest {

    private int cluster;
    private String name;

    @BeforeAll
    void cluster() throws Exception {
        name = unique("info_");
        cluster = createCluster(name, false);
    }

    @AfterAll
    void removeCluster() throws Exception {
        deleteCluster(cluster);
    }

    @Test
    void job24InformationPageListsTheClustersAgentAndGraphiteDataNamesItsHost() throws Exception {
        // Polls for up to 30 seconds, until the agents listed on the information page include this
        // cluster's name.
        await().atMost(Duration.ofSeconds(30)).untilAsserted(() -> assertThat(
                get("/api/instance/info").get("agents").get("instances").findValuesAsText("clusterName")).contains(name));
        JsonNode info = get("/api/instance/info");
        assertThat(info.get("schedulers")).isNotEmpty();
        // The reply is plain metrics text, not JSON, so it is matched as a string.
        String graphite = send(GET, "/external-api/v1/instance-metadata/agent-graphite-data", null).getContentAsString();
        assertThat(graphite).contains("avgLoadRate{area=\"adcc agent avg load rate/sec\",id=\"127.0.0.1\",}");
    }

    @Test
    void job25AdbmRequestsAreRoutedToAdbmAsTheLoggedInUser() throws Exception {
        JsonNode created = ok(POST, "/adbm/api/v1/backups", Map.of("name", "nightly"));
        // `createdBy` must equal the administrator who sent the request, showing that the request
        // carried the logged-in user.
        assertThat(created.get("createdBy").asText()).isEqualTo(ADMIN);
        long id = created.get("id").asLong();
        assertThat(get("/adbm/api/v1/backups/" + id).get("name").asText()).isEqualTo("nightly");

        // a role that only views the ADBM clusters reads them and changes none
        String viewer = createUser("view_clusters");
        try {
            // The viewer may read the cluster list (200) but is refused a create (403), and the
            // user and its role are removed in `finally`.
            assertThat(send(viewer, USER_PASSWORD, GET, "/adbm/api/v1/clusters", null).getStatus()).isEqualTo(200);
            assertThat(send(viewer, USER_PASSWORD, POST, "/adbm/api/v1/clusters", Map.of("name", "c1")).getStatus())
                    .isEqualTo(403);
        } finally {
            deleteUser(viewer);
        }
    }

    @Test
    void job27ScheduledRefreshPublishesTheClustersVersionOnTheInformationPage() {
        // Polls every 3 seconds for up to 90 seconds, until the versions published for the servers
        // name this cluster together with version 7.
        await().atMost(Duration.ofSeconds(90)).pollInterval(Duration.ofSeconds(3)).untilAsserted(() -> {
            JsonNode versions = get("/api/instance/info").get("uiServers").findValue("adbVersion");
            assertThat(versions.toString()).contains(name).contains("Greenplum Database 7");
        });
    }
}
