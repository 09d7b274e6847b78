/*
 * Read-only view of one user, built through the generated builder. Because roleId is a primitive,
 * a builder that never sets it yields 0, which is outside the documented ids 1 to 4. The other
 * fields stay null.
 */
package io.arenadata.adcc.ui.domains.user.rest.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.sql.Timestamp;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class UserDto {

    @Schema(description = """
            The ID of the user's role that defines his rights. \
            1 - owner role, \
            2 - administrator role, \
            3 - advanced user role, \
            4 - regular user role""", example = "2")
    private final int roleId;

    @Schema(description = "Username used for authentication", example = "admin")
    private final String username;

    @Schema(description = "Date and time of the last user status change", example = "admin")
    private final Timestamp statusChangeDate;

    @Schema(description = "User status", example = "ACTIVE")
    private final String status;
}
