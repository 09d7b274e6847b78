/*
 * Turns each cluster change into audit records. Each public method builds a list of field diffs
 * (field, old value, new value) and passes it, with a record name and an operation, to the
 * inherited create. The update-style methods compare the stored cluster state with the request and
 * go through createIfChanged, so an unchanged request writes nothing. The helper connectionDiffs
 * is shared by the full update and the connection-only update. recreateCluster writes one record
 * per archived cluster and then one record for the new cluster. The class keeps no state of its
 * own beyond what the base class holds.
 */
package io.arenadata.adcc.ui.domains.audit.service.impl;

import static io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation.CLUSTER_CREATE;
import static io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation.CLUSTER_DELETE;
import static io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation.CLUSTER_UPDATE;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.CLUSTER;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.CLUSTER_ARCHIVED;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.CLUSTER_DATABASES;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.CLUSTER_DEFAULT;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.CLUSTER_GUC;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.CLUSTER_JDBC_URL;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.CLUSTER_PASSWORD;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.CLUSTER_USERNAME;

import io.arenadata.adcc.ui.domains.audit.dao.AuditOperationDao;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditDiffDto;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditInfoDto;
import io.arenadata.adcc.ui.domains.audit.provider.AuditObjectOperationProvider;
import io.arenadata.adcc.ui.domains.audit.service.AuditClusterService;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterCreateUIDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterUpdateConnectionUIDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterUpdateDatabasesUIDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterUpdateUIDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.DatabaseConnectionUIDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.FetchAndCreateClusterUIDto;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

/**
 * Audits cluster changes; records are named by the cluster name. Passwords are never written: a
 * password change is logged with empty old and new values.
 */
@Slf4j
public class AuditClusterServiceImpl extends AuditService implements AuditClusterService {

    /**
     * Passes the DAO and the operation provider to the base class, which owns the write path.
     */
    public AuditClusterServiceImpl(final AuditOperationDao auditOperationDao,
                                   final AuditObjectOperationProvider objectOperationProvider) {
        super(auditOperationDao, objectOperationProvider);
    }

    @Override
    public void create(final AuditInfoDto auditInfoDto, final ClusterCreateUIDto dto) {
        // Every old value is null because the cluster did not exist before. The databases are
        // recorded as the request lists them.
        create(
            auditInfoDto,
            dto.getName(),
            CLUSTER_CREATE,
            List.of(
                new AuditDiffDto(CLUSTER, null, dto.getName()),
                new AuditDiffDto(CLUSTER_DATABASES, null, dto.getDatabases()),
                new AuditDiffDto(CLUSTER_JDBC_URL, null, dto.getConnection().getUrl()),
                new AuditDiffDto(CLUSTER_USERNAME, null, dto.getConnection().getUsername())
            )
        );
    }

    @Override
    public void update(final AuditInfoDto auditInfoDto, final ClusterDto cluster, final ClusterUpdateUIDto dto) {
        final ClusterUpdateConnectionUIDto connection = dto.getConnection();
        // Whether the password changed comes from the request's own flag, not from a comparison of
        // passwords.
        final Collection<AuditDiffDto> diffs = connectionDiffs(cluster, connection, connection.isPasswordChanged());
        if (cluster.isArchived() != dto.isArchived()) {
            // This works because connectionDiffs returns a mutable list. The archive diff is added
            // after the connection diffs.
            diffs.add(new AuditDiffDto(CLUSTER_ARCHIVED, cluster.isArchived(), dto.isArchived()));
        }
        createIfChanged(auditInfoDto, cluster.getName(), diffs);
    }

    @Override
    public void updateDatabases(final AuditInfoDto auditInfoDto, final ClusterDto cluster,
                                final ClusterUpdateDatabasesUIDto dto) {
        // Compared as sets: the order of the databases is no change.
        if (!new HashSet<>(cluster.getDatabases()).equals(new HashSet<>(dto.getDatabases()))) {
            // Example: going from [a, b] to [b, a], or from [a, a] to [a], writes nothing. Going
            // from [a] to [a, b] writes one diff that holds both lists in their given order.
            create(
                auditInfoDto,
                cluster.getName(),
                CLUSTER_UPDATE,
                List.of(new AuditDiffDto(CLUSTER_DATABASES, cluster.getDatabases(), dto.getDatabases()))
            );
        }
    }

    @Override
    public void delete(final AuditInfoDto auditInfoDto, final ClusterDto cluster) {
        // Mirrors create, with every new value null. The old JDBC URL is read from the stored
        // connection's getJdbcUrl rather than from a request URL.
        create(
            auditInfoDto,
            cluster.getName(),
            CLUSTER_DELETE,
            List.of(
                new AuditDiffDto(CLUSTER, cluster.getName(), null),
                new AuditDiffDto(CLUSTER_DATABASES, cluster.getDatabases(), null),
                new AuditDiffDto(CLUSTER_JDBC_URL, cluster.getConnectionDto().getJdbcUrl(), null),
                new AuditDiffDto(CLUSTER_USERNAME, cluster.getConnectionDto().getUsername(), null)
            )
        );
    }

    /**
     * The old clusters on the same host and port are archived, one update record each, and the
     * default flag moves from the old default cluster to the new one.
     */
    @Override
    public void recreateCluster(final AuditInfoDto auditInfoDto, final Collection<ClusterDto> oldClusters,
                                final Integer defaultClusterId, final FetchAndCreateClusterUIDto dto) {
        // Each old cluster gets its own update record. The old archived value is written as false
        // without reading the cluster's flag, because the parameter is documented as the active
        // clusters.
        oldClusters.forEach(cluster -> {
            final Collection<AuditDiffDto> diffs = new ArrayList<>();
            diffs.add(new AuditDiffDto(CLUSTER_ARCHIVED, false, true));
            // Objects.equals compares the boxed ids, so a null defaultClusterId matches no cluster
            // and no default diff is added.
            if (Objects.equals(defaultClusterId, cluster.getId())) {
                diffs.add(new AuditDiffDto(CLUSTER_DEFAULT, true, false));
            }
            create(auditInfoDto, cluster.getName(), CLUSTER_UPDATE, diffs);
        });
        // Copied into an ArrayList because List.of is immutable and a default diff may still be
        // appended. Unlike create, no databases diff is recorded here.
        final Collection<AuditDiffDto> diffs = new ArrayList<>(List.of(
            new AuditDiffDto(CLUSTER, null, dto.getName()),
            new AuditDiffDto(CLUSTER_JDBC_URL, null, dto.getConnection().getUrl()),
            new AuditDiffDto(CLUSTER_USERNAME, null, dto.getConnection().getUsername())
        ));
        // A non-null id means one of the old clusters was the default, so the new cluster takes
        // the flag. Its old value is null because the cluster is new.
        if (defaultClusterId != null) {
            diffs.add(new AuditDiffDto(CLUSTER_DEFAULT, null, true));
        }
        // The new cluster's record is written after all the old clusters' records.
        create(auditInfoDto, dto.getName(), CLUSTER_CREATE, diffs);
    }

    /**
     * A null, empty or whitespace-only password counts as no password change. Any other value logs
     * a password change without comparing it to the stored password.
     */
    @Override
    public void updateJdbcUrl(final AuditInfoDto auditInfoDto, final ClusterDto cluster,
                              final DatabaseConnectionUIDto dto) {
        // Updating the connection by name always stores the given password.
        createIfChanged(auditInfoDto, cluster.getName(),
            connectionDiffs(cluster, dto, !StringUtils.isBlank(dto.getPassword())));
    }

    /**
     * oldDefault may be null when there was no default cluster. newDefault is dereferenced, so it
     * must be non-null.
     */
    @Override
    public void setDefault(final AuditInfoDto auditInfoDto, final ClusterDto oldDefault, final ClusterDto newDefault) {
        // Making the default cluster default again changes nothing.
        if (oldDefault != null && oldDefault.getId() == newDefault.getId()) {
            return;
        }
        // Two records are written: the old default loses the flag first, then the new cluster
        // gains it.
        if (oldDefault != null) {
            create(auditInfoDto, oldDefault.getName(), CLUSTER_UPDATE,
                List.of(new AuditDiffDto(CLUSTER_DEFAULT, true, false)));
        }
        create(auditInfoDto, newDefault.getName(), CLUSTER_UPDATE,
            List.of(new AuditDiffDto(CLUSTER_DEFAULT, false, true)));
    }

    @Override
    public void setArchive(final AuditInfoDto auditInfoDto, final ClusterDto cluster, final boolean archived) {
        // Nothing is written when the requested flag already matches the stored one.
        if (cluster.isArchived() != archived) {
            create(auditInfoDto, cluster.getName(), CLUSTER_UPDATE,
                List.of(new AuditDiffDto(CLUSTER_ARCHIVED, cluster.isArchived(), archived)));
        }
    }

    /**
     * One record holds the changed GUCs, each by name with its old and new value; unchanged GUCs
     * are left out and nothing is written when none changed.
     */
    @Override
    public void setGuc(final AuditInfoDto auditInfoDto, final Map<String, String> gucs,
                       final Map<String, String> oldGucs, final String clusterName) {
        // TreeMap keeps the changed GUCs sorted by name. Example: gucs {b=2, a=1} with oldGucs
        // {a=1, b=3} give old {b=3} and new {b=2}. A GUC missing from oldGucs is recorded with a
        // null old value. Names present only in oldGucs are never looked at.
        final Map<String, String> oldValues = new TreeMap<>();
        final Map<String, String> newValues = new TreeMap<>();
        gucs.forEach((name, value) -> {
            final String oldValue = oldGucs.get(name);
            if (!Objects.equals(oldValue, value)) {
                oldValues.put(name, oldValue);
                newValues.put(name, value);
            }
        });
        // Both maps always receive the same keys, so checking one of them is enough.
        if (!newValues.isEmpty()) {
            create(auditInfoDto, clusterName, CLUSTER_UPDATE,
                List.of(new AuditDiffDto(CLUSTER_GUC, oldValues, newValues)));
        }
    }

    /**
     * Returns a mutable list because update appends to it. Objects.equals treats two null values
     * as equal, so null to null is no change.
     */
    private Collection<AuditDiffDto> connectionDiffs(final ClusterDto cluster, final DatabaseConnectionUIDto connection,
                                                     final boolean passwordChanged) {
        final Collection<AuditDiffDto> diffs = new ArrayList<>();
        if (!Objects.equals(cluster.getConnectionDto().getJdbcUrl(), connection.getUrl())) {
            diffs.add(new AuditDiffDto(CLUSTER_JDBC_URL, cluster.getConnectionDto().getJdbcUrl(), connection.getUrl()));
        }
        if (!Objects.equals(cluster.getConnectionDto().getUsername(), connection.getUsername())) {
            diffs.add(new AuditDiffDto(CLUSTER_USERNAME, cluster.getConnectionDto().getUsername(),
                connection.getUsername()));
        }
        if (passwordChanged) {
            // Empty strings record that the password changed without writing either value.
            diffs.add(new AuditDiffDto(CLUSTER_PASSWORD, "", ""));
        }
        return diffs;
    }

    /**
     * Nothing is written when no audited field changed.
     */
    private void createIfChanged(final AuditInfoDto auditInfoDto, final String clusterName,
                                 final Collection<AuditDiffDto> diffs) {
        if (!diffs.isEmpty()) {
            create(auditInfoDto, clusterName, CLUSTER_UPDATE, diffs);
        }
    }
}
