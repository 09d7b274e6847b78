/*
 * Looks up cluster records through the DAO and turns each into the extended connection UI DTO with
 * one shared transformer. It serves either a list filtered by criteria or one cluster by id. The
 * list path builds a predicate from the criteria; the single path treats a null DAO result as not
 * found.
 */
package io.arenadata.adcc.ui.domains.cluster.service.impl;

import io.arenadata.adcc.ui.common.exception.ResourceNotFoundException;
import io.arenadata.adcc.ui.common.factory.CriteriaPredicateFactory;
import io.arenadata.adcc.ui.common.transformer.Transformer;
import io.arenadata.adcc.ui.domains.cluster.dao.ClusterDao;
import io.arenadata.adcc.ui.domains.cluster.dao.entity.ClusterEntity;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterConnectionExtendedCriteriaDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterConnectionExtendedUIDto;
import io.arenadata.adcc.ui.domains.cluster.service.ClusterExportMetricsService;

import java.util.Collection;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class ClusterExportMetricsServiceImpl implements ClusterExportMetricsService {

    private final ClusterDao clusterDao;
    private final CriteriaPredicateFactory<ClusterConnectionExtendedCriteriaDto, ClusterEntity> predicateFactory;
    private final Transformer<ClusterEntity, ClusterConnectionExtendedUIDto> connectionExtendedUIDtoTransformer;

    @Override
    public Collection<ClusterConnectionExtendedUIDto> getClusters(ClusterConnectionExtendedCriteriaDto criteriaDto) {
        // The criteria go to the DAO twice, as the raw object and as the predicate the factory
        // builds from it. The returned list is unmodifiable, so callers cannot add or remove
        // entries.
        return clusterDao.get(criteriaDto, predicateFactory.create(criteriaDto)).stream()
                .map(connectionExtendedUIDtoTransformer::transform)
                .collect(Collectors.toUnmodifiableList());
    }

    @Override
    public ClusterConnectionExtendedUIDto getCluster(int clusterId) {
        // A null from the DAO becomes ResourceNotFoundException before the transformer runs; for
        // id 7 the message reads "Cluster with id 7 doesn't exist".
        return Optional.ofNullable(clusterDao.get(clusterId))
                .map(connectionExtendedUIDtoTransformer::transform)
                .orElseThrow(() -> new ResourceNotFoundException(
                        String.format("Cluster with id %s doesn't exist", clusterId)));
    }
}
