/*
 * Request body for changing a user's password, with all three fields required to be present. Only
 * the new password also goes through the custom password annotation; the old one is just checked
 * for null.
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
public class ChangeUserPasswordUIDto {

    @NotNull
    @Schema(description = "Username")
    private String username;

    @NotNull
    @Schema(description = "Old password")
    private String oldPassword;

    @NotNull
    @Schema(required = true, description = """
            Password of the user being updated. \
            The password must not contain spaces and be of length according to the security settings""")
    @UserPasswordValidator
    private String newPassword;
}
