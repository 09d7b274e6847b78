/*
 * Carries the filters of an authorization audit list request on top of the shared table criteria.
 * Six filters are fixed when the object is built, while the time range and the sort column can be
 * set afterwards. Equality and hash code compare only the fields declared here, not the inherited
 * ones.
 */
package io.arenadata.adcc.ui.domains.audit.rest.dto;

import io.arenadata.adcc.common.enums.audit.auth.AuditAuthActionType;
import io.arenadata.adcc.common.enums.audit.auth.AuditAuthResult;
import io.arenadata.adcc.common.enums.audit.auth.AuditAuthType;
import io.arenadata.adcc.ui.common.rest.dto.DateTimeRangeDto;
import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Pattern;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * DTO object, data which must be received in a request to get a list of user authorizations
 */
@Getter
@ToString
@RequiredArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class AuditAuthCriteriaDto extends TableCriteriaDto {

    /**
     * The six final fields become the parameters of the generated constructor in declaration
     * order, so reordering them changes that constructor's signature for every caller.
     */
    @Parameter(description = "Case insensitive and partial filter by username")
    private final String username;

    @Parameter(description = "Case insensitive and partial filter by the host the authorization came from")
    private final String host;

    @Parameter(description = "Filtering by session, full match, case sensitive")
    private final String session;

    @Parameter(description = "Authorization type")
    private final AuditAuthType authType;

    /**
     * This field holds the action type, not the authorization type, which is in authType; the sort
     * column name "type" refers to this field.
     */
    @Parameter(description = "Authorization action type")
    private final AuditAuthActionType type;

    @Parameter(description = "Authorization result")
    private final AuditAuthResult result;

    /**
     * Not final, so the generated constructor leaves it out and it is filled through its setter.
     */
    @Setter
    @Parameter(description = "Time range of the authorization action")
    private DateTimeRangeDto timeRange;

    /**
     * The pattern is anchored at both ends, so only one of the nine whole names passes, with no
     * prefixes or extra text. The schema's allowable values, the pattern and the message list the
     * same names and must change together. The Pattern constraint accepts a null value.
     */
    @Setter
    @Parameter(description = "Sorting column",
            schema = @Schema(allowableValues = {"time", "sessionTime", "username", "session", "host",
                    "authType", "type", "result", "message"}))
    @Pattern(regexp = "^(time|sessionTime|username|session|host|authType|type|result|message)$",
            message = "allowable values = [time, sessionTime, username, session, host, authType, type, result, message]")
    private String sortColumn;
}
