/*
 * Writes audit records for a user's forbidden-database settings on a cluster, built as lists of
 * field diffs and handed to the inherited create of AuditService. Creation records new values with
 * null old values, and deletion records old values with null new values. An update writes a record
 * only when the database set has actually changed. The cluster service is used only on deletion,
 * to turn the entity's cluster id into a cluster name.
 */
package io.arenadata.adcc.ui.domains.audit.service.impl;

import static io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation.USER_FORBIDDEN_DB_CREATE;
import static io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation.USER_FORBIDDEN_DB_DELETE;
import static io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation.USER_FORBIDDEN_DB_UPDATE;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.CLUSTER;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.FORBIDDEN_USER_DATABASES;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.USER_USERNAME;

import io.arenadata.adcc.ui.domains.audit.dao.AuditOperationDao;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditDiffDto;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditInfoDto;
import io.arenadata.adcc.ui.domains.audit.provider.AuditObjectOperationProvider;
import io.arenadata.adcc.ui.domains.audit.service.AuditForbiddenDbService;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterUIDto;
import io.arenadata.adcc.ui.domains.cluster.service.ClusterService;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterDto;
import io.arenadata.adcc.ui.domains.user.dao.entity.ForbiddenUserDbNameEntity;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class AuditForbiddenDbServiceImpl extends AuditService implements AuditForbiddenDbService {

    /**
     * Needed only by delete, because the stored entity keeps a cluster id rather than a cluster
     * name.
     */
    private final ClusterService clusterService;

    public AuditForbiddenDbServiceImpl(final AuditOperationDao auditOperationDao,
                                       final AuditObjectOperationProvider objectOperationProvider,
                                       final ClusterService clusterService) {
        super(auditOperationDao, objectOperationProvider);
        this.clusterService = clusterService;
    }

    /**
     * The username is both the audit object name and the first diff, followed by the requested
     * databases and the cluster name.
     */
    @Override
    public void create(final AuditInfoDto auditInfoDto, final String username, final ClusterUIDto dto) {
        create(
            auditInfoDto,
            username,
            USER_FORBIDDEN_DB_CREATE,
            List.of(
                new AuditDiffDto(USER_USERNAME, null, username),
                new AuditDiffDto(FORBIDDEN_USER_DATABASES, null, dto.getDatabases()),
                new AuditDiffDto(CLUSTER, null, dto.getName())
            )
        );
    }

    /**
     * Variant without cluster details: the record carries only the username diff.
     */
    @Override
    public void create(AuditInfoDto auditInfoDto, String username) {
        create(
                auditInfoDto,
                username,
                USER_FORBIDDEN_DB_CREATE,
                List.of(
                        new AuditDiffDto(USER_USERNAME, null, username)
                )
        );
    }

    @Override
    public void update(final AuditInfoDto auditInfoDto, final ForbiddenUserDbNameEntity entity,
                       final ClusterUIDto dto) {
        // The stored databases are an array, so they are wrapped as a list to compare them with
        // the requested collection.
        Collection<String> oldDatabases = Arrays.asList(entity.getDatabases());
        // Mutual containsAll treats both sides as sets. Old [a, b] against new [b, a] writes
        // nothing, while old [a] against new [a, b] writes an update record. Order and repeated
        // names do not count as changes.
        if (!oldDatabases.containsAll(dto.getDatabases()) || !dto.getDatabases().containsAll(oldDatabases)) {
            create(
                auditInfoDto,
                entity.getUsername(),
                USER_FORBIDDEN_DB_UPDATE,
                List.of(
                    new AuditDiffDto(FORBIDDEN_USER_DATABASES, oldDatabases, dto.getDatabases()),
                    new AuditDiffDto(CLUSTER, dto.getName(), dto.getName())
                )
            );
        }
    }

    @Override
    public void delete(final AuditInfoDto auditInfoDto, final ForbiddenUserDbNameEntity entity) {
        // Resolved before the diffs are built so that the record shows the cluster name instead of
        // its id.
        ClusterDto cluster = clusterService.getById(entity.getClusterId());
        create(
            auditInfoDto,
            entity.getUsername(),
            USER_FORBIDDEN_DB_DELETE,
            List.of(
                new AuditDiffDto(USER_USERNAME, entity.getUsername(), null),
                new AuditDiffDto(FORBIDDEN_USER_DATABASES, entity.getDatabases(), null),
                new AuditDiffDto(CLUSTER, cluster.getName(), null)
            )
        );
    }
}
