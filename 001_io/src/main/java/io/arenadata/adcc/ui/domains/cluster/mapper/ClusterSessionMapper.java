/*
 * MapStruct declaration turning a session entity into its DTO. The Spring component model makes
 * the implementation an injectable bean.
 */
package io.arenadata.adcc.ui.domains.cluster.mapper;

import io.arenadata.adcc.querydb.sessions.ClusterSessionEntity;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.session.ClusterSessionDto;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;

@Mapper(componentModel = "spring", injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface ClusterSessionMapper {
    /**
     * Returns null for a null entity, as ClusterSessionMapperImpl shows.
     */
    ClusterSessionDto toClusterSessionDto(ClusterSessionEntity clusterSessionEntity);
}
