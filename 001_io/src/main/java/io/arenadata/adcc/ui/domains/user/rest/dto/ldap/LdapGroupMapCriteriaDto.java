/*
 * Query parameters for listing LDAP group to role mappings, adding two name filters to the
 * inherited table paging.
 */
package io.arenadata.adcc.ui.domains.user.rest.dto.ldap;

import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.swagger.v3.oas.annotations.Parameter;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

/**
 * Filters for the LDAP group to role mappings, which are sorted by group name.
 */
@Getter
@SuperBuilder
@ToString
@RequiredArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class LdapGroupMapCriteriaDto extends TableCriteriaDto {
    @Parameter(description = "Case insensitive and partial filter by group name")
    private final String groupName;
    @Parameter(description = "Case insensitive and partial filter by role name")
    private final String roleName;

    /**
     * Returns a constant, so any sort column the caller supplies through the base class is not
     * what this getter reports.
     */
    @Override
    public String getSortColumn() {
        return "groupName";
    }
}
