/*
 * Request body for setting the system user password. The old password is optional, while the new
 * one must be present and pass the shared password annotation.
 */
package io.arenadata.adcc.ui.domains.user.rest.dto;

import io.arenadata.adcc.ui.domains.user.validator.UserPasswordValidator;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@NoArgsConstructor
@AllArgsConstructor
public class SystemUserPasswordDto {

    @Schema(description = "Old password")
    private String oldPassword;

    @NotNull
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED, description = "System user password")
    @UserPasswordValidator
    private String newPassword;
}
