/*
 * Immutable context for an audited operation: its result, the user, host, X-Forwarded-For header
 * and session.
 */
package io.arenadata.adcc.ui.domains.audit.dao.dto;

import io.arenadata.adcc.common.enums.audit.operation.AuditOperationResult;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class AuditInfoDto {
    private final AuditOperationResult result;
    private final String username;
    private final String hostname;
    private final String xForwardedForHeader;
    private final String session;
}
