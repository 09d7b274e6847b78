package io.arenadata.adcc.ui.domains.user.rest.dto.ldap;

import io.swagger.v3.oas.annotations.Parameter;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

/**
 * Filters for directory groups; a null filter is not applied.
 */
@Getter
@Builder
@AllArgsConstructor
public class LdapCriteriaDto {
    @Parameter(description = "Group ID from the ldap server")
    private final String groupId;
    @Parameter(description = "Partial filter by group name")
    private final String groupName;
}
