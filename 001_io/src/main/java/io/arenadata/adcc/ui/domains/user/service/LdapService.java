package io.arenadata.adcc.ui.domains.user.service;

import io.arenadata.adcc.ui.domains.user.rest.dto.ldap.LdapCriteriaDto;
import io.arenadata.adcc.ui.domains.user.service.dto.LdapGroupDto;
import io.arenadata.adcc.ui.domains.user.service.dto.LdapUserDto;

import java.util.Collection;
import java.util.Optional;

/**
 * Directory access: credential checks and group lookups.
 */
public interface LdapService {

    /**
     * The user with the ids of its groups when the credentials are accepted; empty otherwise.
     */
    Optional<LdapUserDto> findUser(String username, String password);

    Collection<LdapGroupDto> getGroups(LdapCriteriaDto dto);
}
