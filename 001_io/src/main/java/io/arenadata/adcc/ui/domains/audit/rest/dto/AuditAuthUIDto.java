/*
 * Holds one authentication audit entry for the UI as an immutable value, with generated getters
 * and an all-argument constructor in field order.
 */
package io.arenadata.adcc.ui.domains.audit.rest.dto;

import io.arenadata.adcc.common.enums.audit.auth.AuditAuthActionType;
import io.arenadata.adcc.common.enums.audit.auth.AuditAuthResult;
import io.arenadata.adcc.common.enums.audit.auth.AuditAuthType;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * DTO object, storing an authentication audit entry
 */
@Getter
@AllArgsConstructor
public class AuditAuthUIDto {
    private final Integer id;
    /**
     * The two timestamps sit next to each other in the constructor, so swapping time and
     * sessionTime at a call site still compiles.
     */
    private final Timestamp time;
    private final Timestamp sessionTime;
    private final String username;
    private final String session;
    private final String host;
    private final String message;
    private final AuditAuthType authType;
    private final AuditAuthActionType type;
    private final AuditAuthResult result;
}
