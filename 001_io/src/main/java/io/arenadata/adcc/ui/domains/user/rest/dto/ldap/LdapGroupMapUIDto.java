/*
 * Read-only view of one LDAP group to role mapping, pairing each ID with its display name, all set
 * once through the generated constructor.
 */
package io.arenadata.adcc.ui.domains.user.rest.dto.ldap;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.UUID;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class LdapGroupMapUIDto {

    @Schema(description = "Group ID for ldap-server")
    private final UUID groupId;

    @Schema(description = "Group name for ldap-server")
    private final String groupName;

    @Schema(description = "Role ID for adcc")
    private final Integer roleId;

    @Schema(description = "Role name for adcc")
    private final String roleName;
}
