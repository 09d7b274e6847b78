package io.arenadata.adcc.ui.domains.user.service.dto;

import java.util.UUID;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * A directory group. Equal id and name make equal groups, so a group found under two base DNs
 * counts once in a set.
 */
@Getter
@Builder
@EqualsAndHashCode
public class LdapGroupDto {
    private final UUID groupId;
    private final String groupName;
}
