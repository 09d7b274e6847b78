/*
 * Filter criteria for the user table. The username text, status, role id and sort column are fixed
 * at construction, while the status-change date range can be set later. The generated super
 * builder also fills the paging fields; the constructor takes only the four final fields. Equality
 * ignores superclass fields.
 */
package io.arenadata.adcc.ui.domains.user.rest.dto;

import io.arenadata.adcc.ui.common.rest.dto.DateTimeRangeDto;
import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.arenadata.adcc.ui.domains.user.validator.RoleValidator;
import io.arenadata.adcc.ui.domains.user.validator.UserSortColumnValidator;
import io.arenadata.adcc.ui.domains.user.validator.UserStatusValidator;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@Getter
@SuperBuilder
@ToString
@RequiredArgsConstructor
@EqualsAndHashCode(callSuper = false)
@Valid
public class UserCriteriaDto extends TableCriteriaDto {

    @Parameter(description = "Case insensitive and partial filter by username")
    private final String username;

    /**
     * The only mutable field, so the range can be filled in after the rest of the criteria are
     * built.
     */
    @Parameter(description = "Time range of the user status change")
    @Setter
    private DateTimeRangeDto statusChangeDateRange;

    @Parameter(description = "Current user status")
    @UserStatusValidator
    private final String status;

    @Parameter(description = "Filter by role id")
    @RoleValidator
    private final Integer roleId;

    /**
     * The generated getter for this field overrides the base class's sort-column accessor. The
     * schema allows "username" and "statusChangeDate".
     */
    @Schema(type = "string", allowableValues = {
            "username",
            "statusChangeDate"
    }, description = "defines the sorting order of users")
    @UserSortColumnValidator
    private final String sortColumn;
}
