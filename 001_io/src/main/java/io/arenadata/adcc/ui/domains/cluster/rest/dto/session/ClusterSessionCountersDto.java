/*
 * Holds per-state session counts for API responses as a mutable Lombok bean, with all counts
 * starting at zero so a fresh instance reports no sessions until a caller sets them.
 */
package io.arenadata.adcc.ui.domains.cluster.rest.dto.session;

import static lombok.AccessLevel.PRIVATE;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.springframework.validation.annotation.Validated;

/**
 * The generated all-args constructor takes the counts in field order: active, idle,
 * idleInTransaction.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@FieldDefaults(level = PRIVATE)
@Validated
@Schema(description = "Session state counter info.")
public class ClusterSessionCountersDto{

    @Schema(description = "Number of sessions in state = active.")
    int active = 0;
    
    @Schema(description = "Number of sessions in state = idle.")
    int idle = 0;
    
    @Schema(description = "Number of sessions in state = idle in transaction.")
    int idleInTransaction = 0;
}
