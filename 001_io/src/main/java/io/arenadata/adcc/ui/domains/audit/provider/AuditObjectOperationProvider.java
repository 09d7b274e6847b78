package io.arenadata.adcc.ui.domains.audit.provider;

import io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation;
import io.arenadata.adcc.ui.domains.audit.dao.AuditOperationDao;
import io.arenadata.adcc.ui.domains.audit.dao.entity.AuditObjectOperationEntity;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

/**
 * Resolves an audited operation to the id of its row in the object operation catalog. The catalog
 * is read once, on the first lookup; a failed read is retried on the next lookup.
 */
@Slf4j
@RequiredArgsConstructor
public class AuditObjectOperationProvider {

    private final AuditOperationDao auditOperationDao;

    private volatile Map<AuditObjectOperation, Integer> ids;

    /**
     * @throws IllegalStateException when the catalog has no row for the operation
     */
    public int getId(final AuditObjectOperation operation) {
        return Optional.ofNullable(getIds().get(operation))
                .orElseThrow(() -> new IllegalStateException(
                        String.format("Audit object operation %s is not in the catalog", operation)));
    }

    private Map<AuditObjectOperation, Integer> getIds() {
        Map<AuditObjectOperation, Integer> result = ids;
        if (result == null) {
            synchronized (this) {
                if (ids == null) {
                    ids = load(auditOperationDao.getObjectOperationAll());
                }
                result = ids;
            }
        }
        return result;
    }

    /**
     * A row matches an operation when application, object type and operation type are all equal;
     * the types are stored by constant name.
     */
    private static Map<AuditObjectOperation, Integer> load(final Collection<AuditObjectOperationEntity> entities) {
        final Map<AuditObjectOperation, Integer> result = new EnumMap<>(AuditObjectOperation.class);
        entities.forEach(entity -> Arrays.stream(AuditObjectOperation.values())
                .filter(operation -> operation.getApplicationType() == entity.getApplicationType()
                        && operation.getObjectType().name().equals(entity.getObjectType())
                        && operation.getOperationType().name().equals(entity.getOperationType()))
                .forEach(operation -> result.put(operation, entity.getId())));
        log.debug("Loaded {} audit object operations", result.size());
        return result;
    }
}
