/*
 * Builds AuditObjectOperationProvider over a mocked catalog of three rows and checks that getId
 * matches a row on application type, object type and operation type together. Two rows share
 * CLUSTER and CREATE but differ in application, and the expected id 2 shows the ADCC row is the
 * one taken; an operation with no row throws IllegalStateException. The catalog is read only once
 * across all three lookups, the failed one included.
 */
package io.arenadata.adcc.ui.domains.audit.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation;
import io.arenadata.adcc.common.enums.audit.operation.AuditOperationApplicationType;
import io.arenadata.adcc.ui.domains.audit.dao.AuditOperationDao;
import io.arenadata.adcc.ui.domains.audit.dao.entity.AuditObjectOperationEntity;

import java.util.List;

import org.junit.jupiter.api.Test;

class AuditObjectOperationProviderTest {

    @Test
    void resolvesTheCatalogRowOfTheWholeTripleAndReadsTheCatalogOnce() {
        final AuditOperationDao dao = mock(AuditOperationDao.class);
        final List<AuditObjectOperationEntity> catalog = List.of(
                entity(1, AuditOperationApplicationType.ADBM, "CLUSTER", "CREATE"),
                entity(2, AuditOperationApplicationType.ADCC, "CLUSTER", "CREATE"),
                entity(3, AuditOperationApplicationType.ADCC, "CLUSTER", "DELETE"));
        when(dao.getObjectOperationAll()).thenReturn(catalog);
        final AuditObjectOperationProvider provider = new AuditObjectOperationProvider(dao);

        assertEquals(2, provider.getId(AuditObjectOperation.CLUSTER_CREATE));
        assertEquals(3, provider.getId(AuditObjectOperation.CLUSTER_DELETE));
        assertThrows(IllegalStateException.class, () -> provider.getId(AuditObjectOperation.CLUSTER_UPDATE));
        // The count covers construction and all three lookups, so the catalog is read once and
        // then reused for every getId.
        verify(dao, times(1)).getObjectOperationAll();
    }

    /**
     * Each row is a mock with just the four getters stubbed; object and operation types are plain
     * strings such as CLUSTER and CREATE, matched against the operation's own types.
     */
    private static AuditObjectOperationEntity entity(final int id, final AuditOperationApplicationType application,
                                                     final String objectType, final String operationType) {
        final AuditObjectOperationEntity entity = mock(AuditObjectOperationEntity.class);
        when(entity.getId()).thenReturn(id);
        when(entity.getApplicationType()).thenReturn(application);
        when(entity.getObjectType()).thenReturn(objectType);
        when(entity.getOperationType()).thenReturn(operationType);
        return entity;
    }
}
