/*
 * Turns a forbidden-database request into a ForbiddenUserDbNameDto. For each entity in the
 * request, it looks up the cluster by id through ClusterService to get the cluster's name and
 * wraps the entity's database array as a list. It then pairs the resulting collection with the
 * request's username.
 */
package io.arenadata.adcc.ui.domains.user.transformer;

import io.arenadata.adcc.ui.common.transformer.Transformer;
import io.arenadata.adcc.ui.domains.cluster.service.ClusterService;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterDatabasesDto;
import io.arenadata.adcc.ui.domains.user.service.dto.ForbiddenUserDbNameDto;
import io.arenadata.adcc.ui.domains.user.transformer.dto.ForbiddenUserDbNameRequest;

import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class ForbiddenUsrDbTransformer implements Transformer<ForbiddenUserDbNameRequest, ForbiddenUserDbNameDto> {

    private final ClusterService clusterService;

    @Override
    public ForbiddenUserDbNameDto transform(ForbiddenUserDbNameRequest request) {
        // Each entity triggers its own getById call, so a request that names the same cluster
        // twice looks it up twice. Arrays.asList gives a fixed-size list backed by the entity's
        // array.
        Collection<ClusterDatabasesDto> clusterDatabasesDtos = request.getEntities().stream()
                .map(e -> new ClusterDatabasesDto(e.getClusterId(), clusterService.getById(e.getClusterId()).getName(),
                        Arrays.asList(e.getDatabases()))).collect(Collectors.toList());

        return new ForbiddenUserDbNameDto(request.getUsername(), clusterDatabasesDtos);
    }
}
