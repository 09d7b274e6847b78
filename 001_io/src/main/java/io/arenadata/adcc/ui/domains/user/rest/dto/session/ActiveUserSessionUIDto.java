/*
 * Immutable record of one active user session for the UI: the user who logged in, their role IDs,
 * the authentication type and the login time. The @Parameter annotations describe each field in
 * the generated API description.
 */
package io.arenadata.adcc.ui.domains.user.rest.dto.session;

import io.arenadata.adcc.common.enums.user.AuthenticationUserType;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Collection;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class ActiveUserSessionUIDto {

    @Parameter(description = "User session id")
    private final String sessionId;

    @Parameter(description = "The user under which authorization in the system was performed")
    private final String username;

    @Parameter(description = "Collection of user role IDs")
    private final Collection<Integer> roleIds;

    /**
     * The schema attribute points the API description at the enum, so its constant names are
     * listed as the accepted values.
     */
    @Parameter(description = "User authentication type", schema = @Schema(implementation = AuthenticationUserType.class))
    private final AuthenticationUserType userType;

    /**
     * Boxed Long, so it can be null; the description gives the unit as milliseconds.
     */
    @Parameter(description = "Time (milliseconds) of user authorization in the system and the beginning of his active session")
    private final Long loginTime;
}
