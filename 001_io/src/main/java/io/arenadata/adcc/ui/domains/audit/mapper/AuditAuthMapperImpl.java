/*
 * Implements AuditAuthMapper by copying each entity field into a local and passing them all to the
 * DTO's constructor. A null entity maps to null. The three enum attributes, held as strings,
 * become constants of their enum types.
 */
package io.arenadata.adcc.ui.domains.audit.mapper;

import io.arenadata.adcc.common.enums.audit.auth.AuditAuthActionType;
import io.arenadata.adcc.common.enums.audit.auth.AuditAuthResult;
import io.arenadata.adcc.common.enums.audit.auth.AuditAuthType;
import io.arenadata.adcc.ui.domains.audit.dao.entity.AuditAuthAdbEntity;
import io.arenadata.adcc.ui.domains.audit.dao.entity.AuditAuthEntity;
import io.arenadata.adcc.ui.domains.audit.rest.dto.AuditAuthAdbDetailsUIDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.AuditAuthUIDto;

import java.sql.Timestamp;

import org.springframework.stereotype.Component;

@Component
public class AuditAuthMapperImpl implements AuditAuthMapper {

    @Override
    public AuditAuthUIDto toAuditAuthUIDto(AuditAuthEntity auditAuthEntity) {
        if (auditAuthEntity == null) {
            return null;
        }

        Integer id = null;
        Timestamp time = null;
        Timestamp sessionTime = null;
        String username = null;
        String session = null;
        String host = null;
        String message = null;
        AuditAuthType authType = null;
        AuditAuthActionType type = null;
        AuditAuthResult result = null;

        id = auditAuthEntity.getId();
        time = auditAuthEntity.getTime();
        sessionTime = auditAuthEntity.getSessionTime();
        username = auditAuthEntity.getUsername();
        session = auditAuthEntity.getSession();
        host = auditAuthEntity.getHost();
        message = auditAuthEntity.getMessage();
        // The entity holds the database enum values as constant names.
        if (auditAuthEntity.getAuthType() != null) {
            // Enum.valueOf needs an exact constant name; a stored string naming no constant throws
            // IllegalArgumentException and fails the whole record, while a null attribute leaves
            // the field null.
            authType = Enum.valueOf(AuditAuthType.class, auditAuthEntity.getAuthType());
        }
        if (auditAuthEntity.getType() != null) {
            type = Enum.valueOf(AuditAuthActionType.class, auditAuthEntity.getType());
        }
        if (auditAuthEntity.getResult() != null) {
            result = Enum.valueOf(AuditAuthResult.class, auditAuthEntity.getResult());
        }

        // Arguments are positional, and several share a type (two Timestamps, four Strings), so
        // reordering them or the DTO's constructor still compiles but swaps values silently.
        AuditAuthUIDto auditAuthUIDto = new AuditAuthUIDto(id, time, sessionTime, username, session, host, message,
                authType, type, result);

        return auditAuthUIDto;
    }

    @Override
    public AuditAuthAdbDetailsUIDto toAuditAuthAdbUIDto(AuditAuthAdbEntity auditAuthAdbEntity) {
        if (auditAuthAdbEntity == null) {
            return null;
        }

        String pid = null;
        String database = null;
        Integer port = null;
        String segment = null;
        Integer transaction = null;
        String cmdCount = null;

        pid = auditAuthAdbEntity.getPid();
        database = auditAuthAdbEntity.getDatabase();
        port = auditAuthAdbEntity.getPort();
        segment = auditAuthAdbEntity.getSegment();
        transaction = auditAuthAdbEntity.getTransaction();
        cmdCount = auditAuthAdbEntity.getCmdCount();

        // The same positional rule holds here: port and transaction are both Integer and pid,
        // database, segment and cmdCount are all String, so the order must match the DTO's
        // constructor exactly.
        AuditAuthAdbDetailsUIDto auditAuthAdbDetailsUIDto = new AuditAuthAdbDetailsUIDto(pid, database, port, segment,
                transaction, cmdCount);

        return auditAuthAdbDetailsUIDto;
    }
}
