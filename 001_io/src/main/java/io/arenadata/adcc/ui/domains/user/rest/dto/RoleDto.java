/*
 * Read-only pairing of a role id with its name, built only through the generated builder. The
 * schema lists ids 1 to 4, from owner to regular user.
 */
package io.arenadata.adcc.ui.domains.user.rest.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class RoleDto {

    @Schema(description = """
            The ID of the user's role that defines his rights. \
            1 - owner role, \
            2 - administrator role, \
            3 - advanced user role, \
            4 - regular user role""", example = "2")
    private final Integer roleId;

    @Schema(description = "The name of the role to be mapped to the roleId", example = "admin")
    private final String roleName;
}
