/*
 * Request body naming the authentication types whose sessions are to be ended; Lombok @Data
 * generates its accessors and equality.
 */
package io.arenadata.adcc.ui.domains.user.rest.dto.session;

import io.arenadata.adcc.common.enums.user.AuthenticationUserType;

import java.util.Set;

import lombok.Data;

@Data
public class TerminateUserSessionsDto {

    private Set<AuthenticationUserType> authenticationTypes;
}
