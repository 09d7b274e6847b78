/*
 * Request body for creating a user, filled through setters. The username is checked by a pattern
 * and a custom existence annotation, the password by the shared password annotation, and the role
 * id must be present and pass the role annotation.
 */
package io.arenadata.adcc.ui.domains.user.rest.dto;

import io.arenadata.adcc.ui.domains.user.validator.CheckExistsUserValidator;
import io.arenadata.adcc.ui.domains.user.validator.RoleValidator;
import io.arenadata.adcc.ui.domains.user.validator.UserPasswordValidator;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CreateRequestUserDto {

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED, description = """
            Login of the user being updated. \
            Must meet the following criteria: \
            1. Starts with a letter; \
            2. Cannot end with a dot (.); \
            3. Consists of at least 6 characters and at most 20 characters; \
            4. Сan consist of Latin letters of both cases, numbers, dashes (-), underscores (_) and dots (.); \
            5. Does not contain @ sign and spaces.""")
    @Pattern(regexp = "^([A-Za-z])(?=.{4,18}[^.]$)[0-9A-Za-z\\-_.]+$",
            message = "1. Starts with a letter; " +
                    "2. Cannot end with a dot (.); " +
                    "3. Consists of at least 6 characters and at most 20 characters; " +
                    "4. Сan consist of Latin letters of both cases, numbers, dashes (-), underscores (_) and dots (.); " +
                    "5. Does not contain @ sign and spaces.")
    @CheckExistsUserValidator
    private String username;

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED, description = """
            Password of the user being updated. \
            The password must not contain spaces and be of length according to the security settings""")
    @UserPasswordValidator
    private String password;

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED, description = "RoleId for the new user")
    @NotNull
    @RoleValidator
    private Integer roleId;
}
