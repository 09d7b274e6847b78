/*
 * Spring component implementing LdapGroupMapper. Group id, group name and role id come from the
 * entity and the role name from its RoleEntity, then the DTO is built through its four-argument
 * constructor.
 */
package io.arenadata.adcc.ui.domains.user.mapper;

import io.arenadata.adcc.ui.domains.user.dao.entity.LdapGroupWithRoleEntity;
import io.arenadata.adcc.ui.domains.user.dao.entity.RoleEntity;
import io.arenadata.adcc.ui.domains.user.rest.dto.ldap.LdapGroupMapUIDto;

import java.util.UUID;

import org.springframework.stereotype.Component;

@Component
public class LdapGroupMapperImpl implements LdapGroupMapper {

    @Override
    public LdapGroupMapUIDto toLdapGroupMapUIDto(LdapGroupWithRoleEntity entity) {
        // A null entity gives null, not an empty DTO.
        if (entity == null) {
            return null;
        }

        UUID groupId = null;
        String groupName = null;
        Integer roleId = null;
        String roleName = null;

        groupId = entity.getGroupId();
        groupName = entity.getGroupName();
        roleId = entity.getRoleId();
        // A mapping whose role row is missing keeps a null role name.
        RoleEntity role = entity.getRole();
        if (role != null) {
            roleName = role.getRoleName();
        }

        // groupName and roleName are both String, so swapping them here would still compile; keep
        // the constructor's order.
        LdapGroupMapUIDto ldapGroupMapUIDto = new LdapGroupMapUIDto( groupId, groupName, roleId, roleName );

        return ldapGroupMapUIDto;
    }
}
