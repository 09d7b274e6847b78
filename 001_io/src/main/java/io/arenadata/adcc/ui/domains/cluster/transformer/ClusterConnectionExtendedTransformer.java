/*
 * Maps a stored cluster entity and its database rows to the extended REST DTO. The database
 * collection is streamed twice: once for every database name and once for only those with metric
 * export enabled. Both lists are sorted, and the connection is copied without its password.
 */
package io.arenadata.adcc.ui.domains.cluster.transformer;

import io.arenadata.adcc.ui.common.transformer.Transformer;
import io.arenadata.adcc.ui.domains.cluster.dao.entity.ClusterDatabaseEntity;
import io.arenadata.adcc.ui.domains.cluster.dao.entity.ClusterEntity;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterConnectionExtendedUIDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.DatabaseConnectionUIDto;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.springframework.stereotype.Component;

/**
 * Database names come sorted. The stored password is never copied.
 */
@Component
public class ClusterConnectionExtendedTransformer implements Transformer<ClusterEntity, ClusterConnectionExtendedUIDto> {

    @Override
    public ClusterConnectionExtendedUIDto transform(final ClusterEntity input) {
        // A null database collection is treated as empty, so both name lists come out empty
        // instead of throwing a NullPointerException.
        final Collection<ClusterDatabaseEntity> databases = Optional.ofNullable(input.getDatabases()).orElse(List.of());
        // Example: databases "b" (export on) and "a" (export off) give the names [a, b] and the
        // export list [b]. toList returns unmodifiable lists, so callers cannot add to them.
        return new ClusterConnectionExtendedUIDto(
                input.getId(),
                input.getClusterName(),
                databases.stream().map(ClusterDatabaseEntity::getDatabase).sorted().toList(),
                input.isArchived(),
                input.isDefault(),
                input.getVersion(),
                new DatabaseConnectionUIDto(input.getJdbcUrl(), input.getUsername(), null),
                databases.stream()
                        .filter(ClusterDatabaseEntity::isExportMetricsEnabled)
                        .map(ClusterDatabaseEntity::getDatabase)
                        .sorted()
                        .toList());
    }
}
