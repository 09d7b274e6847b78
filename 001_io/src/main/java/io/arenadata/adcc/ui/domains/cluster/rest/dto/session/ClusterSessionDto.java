/*
 * Carries one cluster session's details to API clients as a mutable Lombok bean whose fields are
 * all nullable boxed or reference types, so unset values stay null rather than zero. Fields are
 * documented only through OpenAPI schema annotations; nothing here enforces their values or links
 * them to one another.
 */
package io.arenadata.adcc.ui.domains.cluster.rest.dto.session;

import static lombok.AccessLevel.PRIVATE;

import io.arenadata.adcc.common.enums.dao.ClusterSessionState;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.With;
import lombok.experimental.FieldDefaults;

import org.springframework.validation.annotation.Validated;

@Data
@With
@FieldDefaults(level = PRIVATE)
@NoArgsConstructor
@AllArgsConstructor
@Validated
@Schema(description = "Information about ADB/ADCC session")
public class ClusterSessionDto {

    @Schema(description = "Session id.")
    Integer sessionId;

    @Schema(description = "The name of the user under which the session was started.")
    String username;

    @Schema(description = "Database name.")
    String database;

    @Schema(description = "Session state.")
    ClusterSessionState state;

    /**
     * The schema presents this Long as a timestamp string, so documented clients see a different
     * type than the Java field holds.
     */
    @Schema(description = "Start time of the first session process (PID).",
        type = "string", format = "timestamp")
    Long sessionStart;

    @Schema(description = "Session idle time.")
    Integer idleTime;

    @Schema(description = "Query text")
    String queryText;

    @Schema(description = "Application name")
    String applicationName;

    @Schema(description = "Tags")
    Map<String, String> tags;

    @Schema(description = "Resource group of this session")
    String resourceGroup;

    /**
     * Declared as a plain String, so the allowable values are enforced only in the published
     * schema, not by this class.
     */
    @Schema(description = "Detect existence and type of session block",
        allowableValues = {"lock", "resgroup", "replication"})
    String waitingReason;

    @Schema(description = "ID of the session, that is blocking this (has some value if waitingReason = 'lock'")
    Integer waitingForSessionId;
}
