/*
 * Request body for updating a user. Neither field carries @NotNull, so both may be omitted as far
 * as standard validation goes. The password and role id go through the same custom annotations as
 * on creation, and those annotations decide how a null is treated.
 */
package io.arenadata.adcc.ui.domains.user.rest.dto;

import io.arenadata.adcc.ui.domains.user.validator.RoleValidator;
import io.arenadata.adcc.ui.domains.user.validator.UserPasswordValidator;
import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UpdateRequestUserDto {

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED, description = """
            Password of the user being updated. \
            The password must not contain spaces and be of length according to the security settings""")
    @UserPasswordValidator
    private String password;

    @Schema(requiredMode = Schema.RequiredMode.NOT_REQUIRED, description = "RoleId of the user being updated")
    @RoleValidator
    private Integer roleId;
}
