/*
 * Pairs a username with a collection of cluster database entries, as an immutable Lombok value
 * object.
 */
package io.arenadata.adcc.ui.domains.user.service.dto;

import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterDatabasesDto;

import java.util.Collection;

import lombok.Value;
import lombok.experimental.NonFinal;

@Value
@NonFinal
public class ForbiddenUserDbNameDto {
    String username;
    Collection<ClusterDatabasesDto> clusterDbNames;
}
