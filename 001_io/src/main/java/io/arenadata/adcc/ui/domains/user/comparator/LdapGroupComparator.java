/*
 * Orders LDAP group DTOs so that the group named groupName sorts before every other group, null
 * DTOs sort last, and the remaining groups sort by name in natural order with null names last.
 */
package io.arenadata.adcc.ui.domains.user.comparator;

import io.arenadata.adcc.ui.domains.user.service.dto.LdapGroupDto;

import java.util.Comparator;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LdapGroupComparator
    implements Comparator<LdapGroupDto> {
    private final String groupName;
    @Override
    public int compare(LdapGroupDto groupDto1, LdapGroupDto groupDto2) {
        if (groupDto1 == null && groupDto2 == null) {
            return 0;
        }
        if (groupDto1 == null) {
            return 1;
        }
        if (groupDto2 == null) {
            return -1;
        }
        // The group named groupName always comes first
        if (groupName != null && groupName.equals(groupDto1.getGroupName())) {
            // If both DTOs carry the preferred name they tie at 0; otherwise the first one wins
            // with -1.
            return groupName.equals(groupDto2.getGroupName()) ? 0 : -1;
        }
        if (groupName != null && groupName.equals(groupDto2.getGroupName())) {
            return 1;
        }
        // Example: with groupName "admins", names "b" and "a" give a positive result, so "a" sorts
        // first.
        return Comparator
            .comparing(LdapGroupDto::getGroupName, Comparator.nullsLast(Comparator.naturalOrder()))
            .compare(groupDto1, groupDto2);
    }
}
