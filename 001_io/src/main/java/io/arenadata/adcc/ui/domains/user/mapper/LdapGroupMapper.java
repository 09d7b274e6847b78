/*
 * MapStruct contract that turns an LDAP group mapping with its role into LdapGroupMapUIDto,
 * registered as a Spring bean; roleName comes from the nested role.
 */
package io.arenadata.adcc.ui.domains.user.mapper;

import io.arenadata.adcc.ui.domains.user.dao.entity.LdapGroupWithRoleEntity;
import io.arenadata.adcc.ui.domains.user.rest.dto.ldap.LdapGroupMapUIDto;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;

@Mapper(componentModel = "spring", injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface LdapGroupMapper {
    @Mapping(target = "roleName", source = "role.roleName")
    LdapGroupMapUIDto toLdapGroupMapUIDto(LdapGroupWithRoleEntity entity);
}
