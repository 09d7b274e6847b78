/*
 * Turns user-management actions into audit entries. Each public method builds a list of field
 * diffs (field, old value, new value) and hands it to the inherited create, together with the
 * caller's audit info, an object name and an operation type. Role ids are shown as role names
 * through adminDao, so every role diff goes through getRoleName. Creation records only new values
 * and deletion only old ones. Updates and status changes are recorded only when something actually
 * differs.
 */
package io.arenadata.adcc.ui.domains.audit.service.impl;

import io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation;
import io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields;
import io.arenadata.adcc.common.enums.dao.UserStatus;
import io.arenadata.adcc.ui.domains.audit.dao.AuditOperationDao;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditDiffDto;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditInfoDto;
import io.arenadata.adcc.ui.domains.audit.provider.AuditObjectOperationProvider;
import io.arenadata.adcc.ui.domains.audit.service.AuditUserService;
import io.arenadata.adcc.ui.domains.user.dao.AdminDao;
import io.arenadata.adcc.ui.domains.user.dao.entity.RoleEntity;
import io.arenadata.adcc.ui.domains.user.dao.entity.UserEntity;
import io.arenadata.adcc.ui.domains.user.rest.dto.CreateRequestUserDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.UpdateRequestUserDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.session.ActiveUserSessionUIDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

@Slf4j
public class AuditUserServiceImpl extends AuditService implements AuditUserService {

    /**
     * Used only to resolve role ids into role names for the diffs.
     */
    private final AdminDao adminDao;

    public AuditUserServiceImpl(final AuditOperationDao auditOperationDao,
                                final AuditObjectOperationProvider objectOperationProvider,
                                final AdminDao adminDao) {
        super(auditOperationDao, objectOperationProvider);
        this.adminDao = adminDao;
    }

    /**
     * Records a new user with null old values. dto.getRoleId() must be non-null, since intValue()
     * is called on it, and an id with no stored role is logged as 'Unknown'.
     */
    @Override
    public void create(final AuditInfoDto auditInfoDto, final CreateRequestUserDto dto) {
        create(auditInfoDto,
                dto.getUsername(),
                AuditObjectOperation.USER_CREATE,
                List.of(
                        new AuditDiffDto(AuditOperationFields.USER_USERNAME, null, dto.getUsername()),
                        new AuditDiffDto(AuditOperationFields.USER_ROLE, null, getRoleName(dto.getRoleId().intValue()))
                ));
    }

    @Override
    public void update(final AuditInfoDto auditInfoDto, final UserEntity entity, final UpdateRequestUserDto dto) {
        Collection<AuditDiffDto> diffs = new ArrayList<>();
        // A non-blank password is noted only as a changed field: old and new values are both empty
        // strings, so no password text reaches the audit.
        if (!StringUtils.isBlank(dto.getPassword())) {
            diffs.add(new AuditDiffDto(AuditOperationFields.USER_PASSWORD, "", ""));
        }
        // Only the role id is compared, when the request names one; other fields of the update
        // request are not audited.
        if (dto.getRoleId() != null && !entity.getRoleId().equals(dto.getRoleId())) {
            diffs.add(new AuditDiffDto(AuditOperationFields.USER_ROLE,
                    getRoleName(entity.getRoleId().intValue()),
                    getRoleName(dto.getRoleId().intValue())));
        }
        // When neither the password nor the role changed, no audit entry is created at all.
        if (!diffs.isEmpty()) {
            create(auditInfoDto,
                    entity.getUsername(),
                    AuditObjectOperation.USER_UPDATE,
                    diffs);
        }
    }

    /**
     * Every recorded field moves from its current value to null; the password's old value is an
     * empty placeholder, the same masking used in update.
     */
    @Override
    public void delete(final AuditInfoDto auditInfoDto, final UserEntity entity) {
        create(auditInfoDto,
                entity.getUsername(),
                AuditObjectOperation.USER_DELETE,
                List.of(
                        new AuditDiffDto(AuditOperationFields.USER_USERNAME, entity.getUsername(), null),
                        new AuditDiffDto(AuditOperationFields.USER_ROLE,
                                getRoleName(entity.getRoleId().intValue()), null),
                        new AuditDiffDto(AuditOperationFields.USER_PASSWORD, "", null),
                        new AuditDiffDto(AuditOperationFields.USER_STATUS, entity.getStatus(), null)
                ));
    }

    @Override
    public void updateStatus(final AuditInfoDto auditInfoDto, final UserEntity entity, final UserStatus status) {
        if (!entity.getStatus().equals(status.name())) { // there has to be a change
            // The stored status is a string, and Enum.valueOf throws IllegalArgumentException if
            // it is not a UserStatus constant name. The diff shows getValue() on both sides, not
            // the constant names used in the comparison above.
            final UserStatus entityStatus = Enum.valueOf(UserStatus.class, entity.getStatus());
            create(auditInfoDto, entity.getUsername(), AuditObjectOperation.USER_UPDATE,
                    List.of(
                            new AuditDiffDto(AuditOperationFields.USER_STATUS, entityStatus.getValue(), status.getValue())
                    )
            );
        }
    }

    @Override
    public void terminateSessions(AuditInfoDto auditInfoDto, Collection<ActiveUserSessionUIDto> activeSessions) {
        // Writes one audit entry per session, keyed by the session id rather than the username; an
        // empty collection records nothing.
        activeSessions.forEach(sessionUIDto -> {
            final List<String> roleNames = sessionUIDto.getRoleIds().stream()
                    .map(this::getRoleName)
                    .collect(Collectors.toUnmodifiableList());
            // The session ends here, so every new value is the dash placeholder instead of null;
            // the role field carries the whole list of resolved names.
            create(auditInfoDto, sessionUIDto.getSessionId(), AuditObjectOperation.USER_SESSION_TERMINATE,
                    List.of(
                            new AuditDiffDto(AuditOperationFields.SESSION_ID, sessionUIDto.getSessionId(), "-"),
                            new AuditDiffDto(AuditOperationFields.USER_USERNAME, sessionUIDto.getUsername(), "-"),
                            new AuditDiffDto(AuditOperationFields.USER_ROLE, roleNames, "-"),
                            new AuditDiffDto(AuditOperationFields.USER_TYPE, sessionUIDto.getUserType(), "-"),
                            new AuditDiffDto(AuditOperationFields.LOGIN_TIME, sessionUIDto.getLoginTime(), "-")
                    )
            );
        });
    }

    /**
     * A null result from adminDao.getRole becomes 'Unknown' instead of failing, so an id without a
     * role never stops the audit entry from being built.
     */
    private String getRoleName(int roleId) {
        return Optional.ofNullable(adminDao.getRole(roleId))
                .map(RoleEntity::getRoleName)
                .orElse("Unknown");
    }

}
