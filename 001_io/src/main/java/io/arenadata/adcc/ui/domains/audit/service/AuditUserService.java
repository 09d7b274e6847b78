/*
 * Declares audit calls for creating, changing and deleting users, changing their status, and
 * terminating their sessions.
 */
package io.arenadata.adcc.ui.domains.audit.service;

import io.arenadata.adcc.common.enums.dao.UserStatus;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditInfoDto;
import io.arenadata.adcc.ui.domains.user.dao.entity.UserEntity;
import io.arenadata.adcc.ui.domains.user.rest.dto.CreateRequestUserDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.UpdateRequestUserDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.session.ActiveUserSessionUIDto;

import java.util.Collection;

/**
 * Audit of user management and user session termination.
 */
public interface AuditUserService {

    void create(AuditInfoDto auditInfoDto, CreateRequestUserDto dto);

    /**
     * Update and delete take the stored user entity, which holds the state before the change.
     */
    void update(AuditInfoDto auditInfoDto, UserEntity entity, UpdateRequestUserDto dto);

    void delete(AuditInfoDto auditInfoDto, UserEntity entity);

    /**
     * The new status is passed on its own, without a request DTO.
     */
    void updateStatus(AuditInfoDto auditInfoDto, UserEntity entity, UserStatus status);

    /**
     * Takes every session to terminate in one collection.
     */
    void terminateSessions(AuditInfoDto auditInfoDto, Collection<ActiveUserSessionUIDto> activeSessions);
}
