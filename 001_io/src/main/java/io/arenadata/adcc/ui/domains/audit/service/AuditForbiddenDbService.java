/*
 * Declares audit calls for creating, updating and deleting a user's forbidden-database entry.
 */
package io.arenadata.adcc.ui.domains.audit.service;

import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditInfoDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterUIDto;
import io.arenadata.adcc.ui.domains.user.dao.entity.ForbiddenUserDbNameEntity;

/**
 * Audit of the databases forbidden to a user.
 */
public interface AuditForbiddenDbService {

    /**
     * Two create overloads exist: one takes the cluster DTO and one takes only the username.
     */
    void create(AuditInfoDto auditInfoDto, String username, ClusterUIDto dto);

    void create(AuditInfoDto auditInfoDto, String username);

    /**
     * Update and delete take the stored entity, which holds the state before the change.
     */
    void update(AuditInfoDto auditInfoDto, ForbiddenUserDbNameEntity entity, ClusterUIDto dto);

    void delete(AuditInfoDto auditInfoDto, ForbiddenUserDbNameEntity entity);
}
