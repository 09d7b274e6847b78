/*
 * Immutable holder for a system user update: the target cluster and user names, the stored user
 * entity and the submitted password data, all set through the all-args constructor.
 */
package io.arenadata.adcc.ui.domains.audit.service.dto;

import io.arenadata.adcc.ui.domains.user.dao.entity.SystemUserEntity;
import io.arenadata.adcc.ui.domains.user.rest.dto.SystemUserPasswordDto;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public class UpdateSystemUserDto {
    private final String updatedClusterName;
    private final String updatedUserName;
    private final SystemUserEntity existsSystemUser;
    private final SystemUserPasswordDto passwordDto;
}
