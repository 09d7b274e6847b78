/*
 * Declares audit calls for creating and updating a cluster's system user.
 */
package io.arenadata.adcc.ui.domains.audit.service;

import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditInfoDto;
import io.arenadata.adcc.ui.domains.audit.service.dto.UpdateSystemUserDto;

/**
 * Audit of system user registration for a cluster.
 */
public interface AuditSystemUserService {

    void create(AuditInfoDto auditInfoDto, String clusterName, String username);

    /**
     * Update takes one DTO instead of separate cluster and user names.
     */
    void update(AuditInfoDto auditInfoDto, UpdateSystemUserDto dto);
}
