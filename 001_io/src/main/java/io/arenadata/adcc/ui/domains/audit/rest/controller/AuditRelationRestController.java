/*
 * Exposes one read endpoint, /api/audit/users/{username}/audit-relation-secured, which returns a
 * collection of relation security audit entries for a single user. The username comes from the
 * path and the remaining filters from validated query parameters, and both are passed unchanged to
 * RelationAuditService, which builds the result. Access needs the ROLE_VIEW_AUDIT_PAGE authority,
 * and the controller keeps no state beyond that service.
 */
package io.arenadata.adcc.ui.domains.audit.rest.controller;

import io.arenadata.adcc.ui.common.rest.dto.error.ApiErrorResponseDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.UserSecuredRelationAuditCriteriaDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.UserSecuredRelationAuditUIDto;
import io.arenadata.adcc.ui.domains.audit.service.RelationAuditService;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.Collection;

import lombok.RequiredArgsConstructor;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.access.annotation.Secured;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
@Tag(name = "RelationAudit")
@RequestMapping(value = "/api/audit", produces = MediaType.APPLICATION_JSON_VALUE)
@RequiredArgsConstructor
public class AuditRelationRestController {
    /**
     * Final, constructor-injected by Lombok, and the controller's only collaborator.
     */
    private final RelationAuditService relationAuditService;

    /**
     * Spring Security rejects callers lacking ROLE_VIEW_AUDIT_PAGE before the method body runs;
     * the 403 text names a different privilege string than the one checked here.
     */
    @Secured("ROLE_VIEW_AUDIT_PAGE")
    @GetMapping("/users/{username}/audit-relation-secured")
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            description = "Returns security statistic about selected relations",
            responses = {
                    @ApiResponse(responseCode = "200", description = "OK"),
                    @ApiResponse(responseCode = "400", description = "Bad request",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
                    @ApiResponse(responseCode = "403",
                            description = "There are not enough permissions to execute this request. You must have the \"VIEW_AUDIT\" privilege",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
                    @ApiResponse(responseCode = "404", description = "There are no entries in the specified path",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))

            }
    )
    public Collection<UserSecuredRelationAuditUIDto> getUserSecuredAuditRelation(
            @PathVariable("username") String username,
            @Valid @ParameterObject UserSecuredRelationAuditCriteriaDto criteriaDto
    ) {
        // username is not checked or normalized here, and criteriaDto has already passed @Valid,
        // so a failed constraint stops the request before this call. Whether an unknown user
        // yields the documented 404 or an empty collection is decided by the service.
        return relationAuditService.getUserSecured(username, criteriaDto);
    }
}
