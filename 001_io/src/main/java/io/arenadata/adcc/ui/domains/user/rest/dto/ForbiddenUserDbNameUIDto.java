/*
 * Body shared by the GET response and the PUT request of the forbidden-database endpoints.
 */
package io.arenadata.adcc.ui.domains.user.rest.dto;

import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterUIDto;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * The databases a user may not use, per cluster.
 */
@Getter
@NoArgsConstructor
@AllArgsConstructor
public class ForbiddenUserDbNameUIDto {
    @Schema(description = "Username", example = "analyst")
    private String username;
    /**
     * May be null on PUT, and the user is then saved with an empty map; each element's id and
     * databases form one map entry.
     */
    @Schema(description = "Clusters with the databases forbidden for the user")
    private Collection<ClusterUIDto> clusters;
}
