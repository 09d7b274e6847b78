/*
 * Holds a username and the UUIDs of its groups, set once through the builder and read only through
 * getters.
 */
package io.arenadata.adcc.ui.domains.user.service.dto;

import java.util.Collection;
import java.util.UUID;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class LdapUserDto {
    private final String username;
    private final Collection<UUID> groupIds;
}
