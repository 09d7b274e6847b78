/*
 * Checks the lookup of AuditObjectOperation by object type, operation type and application type. A
 * matching triple gives that constant. A triple that differs only in application type, or that has
 * a null part, gives empty.
 */
package io.arenadata.adcc.common.enums;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation;
import io.arenadata.adcc.common.enums.audit.operation.AuditOperationApplicationType;
import io.arenadata.adcc.common.enums.audit.operation.AuditOperationObjectType;
import io.arenadata.adcc.common.enums.audit.operation.AuditOperationType;

import java.util.Arrays;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class AuditOperationEnumsTest {

    @Test
    void findsTheOperationByItsExactTriple() {
        assertEquals(Optional.of(AuditObjectOperation.LDAP_MAPPING_ACTUALIZE), AuditObjectOperation.find(
                AuditOperationObjectType.LDAP_MAPPING, AuditOperationType.ACTUALIZE, AuditOperationApplicationType.ADCC));
        assertTrue(AuditObjectOperation.find(
                AuditOperationObjectType.LDAP_MAPPING, AuditOperationType.ACTUALIZE, AuditOperationApplicationType.ADBM).isEmpty());
        assertTrue(AuditObjectOperation.find(null, AuditOperationType.CREATE, AuditOperationApplicationType.ADCC).isEmpty());
        // Looking up each constant by its own triple must find it, or orElseThrow fails. The
        // results must also be distinct: two constants sharing a triple would both give the same
        // one, making the count smaller than values().length.
        assertEquals(AuditObjectOperation.values().length, Arrays.stream(AuditObjectOperation.values())
                .map(op -> AuditObjectOperation.find(op.getObjectType(), op.getOperationType(), op.getApplicationType()).orElseThrow())
                .distinct().count());
    }
}
