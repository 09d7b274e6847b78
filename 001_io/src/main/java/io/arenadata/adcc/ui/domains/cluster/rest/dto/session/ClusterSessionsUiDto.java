/*
 * Immutable response that returns a cluster's session list together with the time the monitoring
 * job last finished, so both come from one call.
 */
package io.arenadata.adcc.ui.domains.cluster.rest.dto.session;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
@Schema(description = "Sessions of a cluster with the time of their last update.")
public class ClusterSessionsUiDto {
    @Schema(description = "Sessions")
    private final List<ClusterSessionDto> sessions;

    /**
     * Boxed Long, so "never run" can be sent as null instead of 0, which would read as the epoch.
     */
    @Schema(description = "End of the last session monitoring job run, epoch milliseconds; null before the first run.")
    private final Long lastUpdateTime;
}
