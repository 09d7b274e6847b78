/*
 * Immutable ID and name pair for one group read from the LDAP server.
 */
package io.arenadata.adcc.ui.domains.user.rest.dto.ldap;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AccessLevel;
import lombok.Builder;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@Builder
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class LdapGroupUIDto {

    @Schema(description = "Group ID for ldap-server")
    private final String groupId;

    @Schema(description = "The group name received from the ldap server")
    private final String groupName;
}
