/*
 * Immutable read model of the cleanup policy. It is built through the generated constructor, which
 * takes enabled, cronExpression, expireDuration and batchSize in that order, and it is exposed
 * through getters.
 */
package io.arenadata.adcc.ui.domains.job.rest.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class CleanupJobInfoUIDto {

    /**
     * Being a primitive boolean, the getter is isEnabled(). The boxed fields below may be null.
     */
    @Schema(description = "Enabled or disabled the cleanup job.")
    private final boolean enabled;

    @Schema(description = "Frequency of using the QueryTimePolicy")
    private final String cronExpression;

    @Schema(description = "Maximum storage time of metrics in the database in milliseconds")
    private final Long expireDuration;

    @Schema(description = "Bucket size when deleting metrics from the database")
    private final Integer batchSize;
}
