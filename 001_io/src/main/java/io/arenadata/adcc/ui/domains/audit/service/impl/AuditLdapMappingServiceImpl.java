/*
 * Writes audit records for mappings between LDAP groups and user roles, using the group id as the
 * audited object name and passing the diffs to the inherited create. Create and delete first
 * resolve readable names: the group name from the LDAP service and the role name from the admin
 * DAO. When the role cannot be found, they write no record. Update records only a role change.
 * Actualize either replays precomputed mapping changes or, on failure, writes one empty summary
 * record.
 */
package io.arenadata.adcc.ui.domains.audit.service.impl;

import static io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation.LDAP_MAPPING_CREATE;
import static io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation.LDAP_MAPPING_DELETE;
import static io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation.LDAP_MAPPING_UPDATE;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.LDAP_GROUP_NAME;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.USER_ROLE;

import io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation;
import io.arenadata.adcc.common.enums.audit.operation.AuditOperationResult;
import io.arenadata.adcc.ui.domains.audit.dao.AuditOperationDao;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditDiffDto;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditInfoDto;
import io.arenadata.adcc.ui.domains.audit.provider.AuditObjectOperationProvider;
import io.arenadata.adcc.ui.domains.audit.service.AuditLdapMappingService;
import io.arenadata.adcc.ui.domains.audit.service.dto.AuditLdapMappingDto;
import io.arenadata.adcc.ui.domains.user.dao.AdminDao;
import io.arenadata.adcc.ui.domains.user.dao.entity.LdapGroupEntity;
import io.arenadata.adcc.ui.domains.user.dao.entity.RoleEntity;
import io.arenadata.adcc.ui.domains.user.rest.dto.ldap.CreateLdapGroupMapUIDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.ldap.LdapCriteriaDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.ldap.UpdateLdapGroupMapUIDto;
import io.arenadata.adcc.ui.domains.user.service.LdapService;
import io.arenadata.adcc.ui.domains.user.service.dto.LdapGroupDto;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class AuditLdapMappingServiceImpl extends AuditService implements AuditLdapMappingService {

    private final AdminDao adminDao;
    private final LdapService ldapService;

    public AuditLdapMappingServiceImpl(final AuditOperationDao auditOperationDao,
                                       final AuditObjectOperationProvider objectOperationProvider,
                                       final AdminDao adminDao,
                                       final LdapService ldapService) {
        super(auditOperationDao, objectOperationProvider);
        this.adminDao = adminDao;
        this.ldapService = ldapService;
    }

    @Override
    public void create(final AuditInfoDto auditInfoDto, final CreateLdapGroupMapUIDto dto) {
        // Takes the first group returned for this id. If the LDAP service returns none,
        // orElseThrow raises NoSuchElementException before any role lookup.
        String groupName = ldapService.getGroups(LdapCriteriaDto.builder().groupId(dto.getGroupId()).build()).stream()
            .map(LdapGroupDto::getGroupName)
            .findFirst()
            .orElseThrow();
        // A null role means nothing is written, so a mapping to an unknown role leaves no create
        // record.
        Optional.ofNullable(adminDao.getRole(dto.getRoleId()))
            .map(RoleEntity::getRoleName)
            .ifPresent(roleName -> create(
                auditInfoDto,
                dto.getGroupId(),
                LDAP_MAPPING_CREATE,
                List.of(
                    new AuditDiffDto(LDAP_GROUP_NAME, null, groupName),
                    new AuditDiffDto(USER_ROLE, null, roleName)
                )
            ));
    }

    @Override
    public void update(final AuditInfoDto auditInfoDto, final LdapGroupEntity entity, final UpdateLdapGroupMapUIDto dto) {
        // An unchanged role writes nothing; only the role id is compared.
        if (!entity.getRoleId().equals(dto.getRoleId())) {
            // The two ids differ at this point, so Set.of receives distinct values and does not
            // reject them as duplicates. One query returns both names keyed by id.
            Map<Integer, String> roleNames = adminDao.getRoleNames(Set.of(entity.getRoleId(), dto.getRoleId()));
            create(
                auditInfoDto,
                entity.getGroupId().toString(),
                LDAP_MAPPING_UPDATE,
                List.of(
                    new AuditDiffDto(
                        USER_ROLE,
                        roleNames.get(entity.getRoleId()),
                        roleNames.get(dto.getRoleId())
                    )
                )
            );
        }
    }

    @Override
    public void delete(final AuditInfoDto auditInfoDto, final LdapGroupEntity entity) {
        // Unlike create, the group name comes from the entity itself, so only the role needs a
        // lookup; a missing role again suppresses the record.
        Optional.ofNullable(adminDao.getRole(entity.getRoleId()))
            .map(RoleEntity::getRoleName)
            .ifPresent(roleName -> create(
                auditInfoDto,
                entity.getGroupId().toString(),
                LDAP_MAPPING_DELETE,
                List.of(
                    new AuditDiffDto(LDAP_GROUP_NAME, entity.getGroupName(), null),
                    new AuditDiffDto(USER_ROLE, roleName, null)
                )
            ));
    }

    @Override
    public void actualize(final AuditInfoDto auditInfoDto, final Collection<AuditLdapMappingDto> result) {
        // On success each DTO becomes its own record with its group id and single diff; an empty
        // collection writes nothing.
        if (auditInfoDto.getResult() == AuditOperationResult.SUCCESS) {
            result.forEach(dto -> create(
                auditInfoDto,
                dto.getUpdatedGroupId(),
                dto.getAuditObjectOperation(),
                List.of(dto.getAuditDiffDto())
            ));
        } else {
            // On any other result the individual changes are not recorded. A single record named
            // after the actualize operation constant, with no diffs, marks the attempt.
            create(auditInfoDto, AuditObjectOperation.LDAP_MAPPING_ACTUALIZE.name(), AuditObjectOperation.LDAP_MAPPING_ACTUALIZE, List.of());
        }
    }
}
