/*
 * Carries the result of an authentication as a read-only pair: the granted authority names and the
 * username, both fixed at construction.
 */
package io.arenadata.adcc.ui.domains.user.rest.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Collection;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class AuthenticatedUserDto {

    @Schema(description = "Authorities authenticated user")
    private final Collection<String> authorities;

    @Schema(description = "Username used for authentication", example = "admin")
    private final String username;
}
