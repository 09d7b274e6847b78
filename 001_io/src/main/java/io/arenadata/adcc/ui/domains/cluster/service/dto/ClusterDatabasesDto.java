package io.arenadata.adcc.ui.domains.cluster.service.dto;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Value;
import lombok.experimental.NonFinal;

/**
 * A cluster with database names; name is null where only the id is known.
 */
@Value
@NonFinal
@AllArgsConstructor
public class ClusterDatabasesDto {
    Integer id;
    String name;
    Collection<String> databases;

    public ClusterDatabasesDto(Integer id, Collection<String> databases) {
        this(id, null, databases);
    }

    public static ClusterDatabasesDto fromClusterDto(ClusterDto clusterDto) {
        return new ClusterDatabasesDto(clusterDto.getId(), clusterDto.getName(), clusterDto.getDatabases());
    }
}
