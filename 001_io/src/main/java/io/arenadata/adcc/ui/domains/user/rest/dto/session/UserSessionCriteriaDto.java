/*
 * Query criteria for the user session table: optional filters on session id, user name, role, user
 * type and login time range, plus a sort column, added to the shared table criteria of the parent
 * class.
 */
package io.arenadata.adcc.ui.domains.user.rest.dto.session;

import io.arenadata.adcc.ui.common.rest.dto.DateTimeRangeDto;
import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.arenadata.adcc.ui.domains.user.validator.AuthenticationUserTypeValidator;
import io.arenadata.adcc.ui.domains.user.validator.UserSessionsSortColumnValidator;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

@Data
@Builder
@Valid
@NonNull
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@EqualsAndHashCode(callSuper = false)
public class UserSessionCriteriaDto extends TableCriteriaDto {

    @Parameter(description = "Full-match filter by session id")
    private final String sessionId;

    @Parameter(description = "User name under which authorization in the system was performed")
    private final String username;

    @Parameter(description = "Role of the user under which authorization in the system was performed")
    private final Integer roleId;

    @Parameter(description = "Type of the user under which authorization in the system was performed (LOCAL/AD)")
    @AuthenticationUserTypeValidator
    private final String userType;

    @Parameter(description = "Time and date range of the user log in")
    private DateTimeRangeDto loginTimeRange;

    /**
     * The sort keys sessionId, username and userType match filter names here, while loginTime
     * matches the field of the active session DTO rather than loginTimeRange.
     */
    @Schema(type = "string", allowableValues = {"sessionId", "username", "userType", "loginTime"},
        description = "defines the sorting order of user sessions")
    @UserSessionsSortColumnValidator
    private final String sortColumn;

}
