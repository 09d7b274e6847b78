/*
 * Writes audit records for system users through the inherited create of AuditService, each named
 * by a username. create logs a new user with its username and cluster. update writes a record only
 * when the password really changes. No state is kept here beyond what the constructor hands to the
 * parent class.
 */
package io.arenadata.adcc.ui.domains.audit.service.impl;

import static io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation.SYSTEM_USER_CREATE;
import static io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation.SYSTEM_USER_UPDATE;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.CLUSTER;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.USER_PASSWORD;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.USER_USERNAME;

import io.arenadata.adcc.ui.domains.audit.dao.AuditOperationDao;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditDiffDto;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditInfoDto;
import io.arenadata.adcc.ui.domains.audit.provider.AuditObjectOperationProvider;
import io.arenadata.adcc.ui.domains.audit.service.AuditSystemUserService;
import io.arenadata.adcc.ui.domains.audit.service.dto.UpdateSystemUserDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.SystemUserPasswordDto;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

/**
 * Audits system user registration; records are named by the system user name. The password is
 * never written: its change is logged with empty old and new values.
 */
@Slf4j
public class AuditSystemUserServiceImpl extends AuditService implements AuditSystemUserService {

    /**
     * Passes the DAO and the operation provider straight to AuditService, which does the writing
     * for both methods.
     */
    public AuditSystemUserServiceImpl(final AuditOperationDao auditOperationDao,
                                      final AuditObjectOperationProvider objectOperationProvider) {
        super(auditOperationDao, objectOperationProvider);
    }

    @Override
    public void create(final AuditInfoDto auditInfoDto, final String clusterName, final String username) {
        // The old values are null because the user did not exist before, so the diff shows only
        // the new username and cluster.
        create(
            auditInfoDto,
            username,
            SYSTEM_USER_CREATE,
            List.of(
                new AuditDiffDto(USER_USERNAME, null, username),
                new AuditDiffDto(CLUSTER, null, clusterName)
            )
        );
    }

    /**
     * The check runs in three steps. A null password DTO records nothing. Old and new passwords
     * equal by Objects.equals (two nulls included) record nothing. A null new password also
     * records nothing, because map turns it into an empty Optional. Example: old "a", new "b"
     * records an entry; old "a", new "a" or old "a", new null do not.
     */
    @Override
    public void update(final AuditInfoDto auditInfoDto, final UpdateSystemUserDto dto) {
        // Registration only rewrites the password, and only when the new one differs from the old.
        final boolean passwordChanged = Optional.ofNullable(dto.getPasswordDto())
            .filter(password -> !Objects.equals(password.getOldPassword(), password.getNewPassword()))
            .map(SystemUserPasswordDto::getNewPassword)
            .isPresent();
        if (passwordChanged) {
            // The record is named by the updated username, not the existing one. The cluster diff
            // is written whenever the password changes, even when the existing and updated cluster
            // names are equal.
            create(
                auditInfoDto,
                dto.getUpdatedUserName(),
                SYSTEM_USER_UPDATE,
                List.of(
                    new AuditDiffDto(CLUSTER, dto.getExistsSystemUser().getClusterName(), dto.getUpdatedClusterName()),
                    new AuditDiffDto(USER_PASSWORD, "", "")
                )
            );
        }
    }
}
