/*
 * Holds one authentication audit entry: the user, session time, session and host, the kind of
 * authentication, the action taken and its result, plus an optional message and time.
 */
package io.arenadata.adcc.ui.domains.audit.dao.dto;

import io.arenadata.adcc.common.enums.audit.auth.AuditAuthActionType;
import io.arenadata.adcc.common.enums.audit.auth.AuditAuthResult;
import io.arenadata.adcc.common.enums.audit.auth.AuditAuthType;

import java.sql.Timestamp;

import lombok.Getter;

@Getter
public class AuditAuthDto {
    private final String username;
    private final Timestamp sessionTime;
    private final String session;
    private final String host;
    private final AuditAuthType authType;
    private final AuditAuthActionType type;
    private final AuditAuthResult result;
    /**
     * message and time are not final, so the seven-argument constructor can leave them null;
     * Lombok generates only getters for them, no setters.
     */
    private String message;
    private Timestamp time;

    public AuditAuthDto(
            String username,
            Timestamp sessionTime,
            String session,
            String host,
            AuditAuthType authType,
            AuditAuthActionType type,
            AuditAuthResult result,
            String message,
            Timestamp time
    ) {
        this.username = username;
        this.sessionTime = sessionTime;
        this.session = session;
        this.host = host;
        this.authType = authType;
        this.type = type;
        this.result = result;
        this.message = message;
        this.time = time;
    }

    /**
     * Use this form when no message or time is known; both stay null, so readers of getMessage and
     * getTime must expect null.
     */
    public AuditAuthDto(
            String username,
            Timestamp sessionTime,
            String session,
            String host,
            AuditAuthType authType,
            AuditAuthActionType type,
            AuditAuthResult result
    ) {
        this.username = username;
        this.sessionTime = sessionTime;
        this.session = session;
        this.host = host;
        this.authType = authType;
        this.type = type;
        this.result = result;
    }
}
