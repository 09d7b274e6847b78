/*
 * Exposes two read-only JSON endpoints under /api/audit for authorization audit data. Both are
 * guarded by the ROLE_VIEW_AUDIT_PAGE authority and hand their input straight to AuditAuthService.
 * The list endpoint turns query parameters into a criteria object and validates it before the
 * service sees it, while the details endpoint takes a numeric id from the path. The controller
 * keeps no state beyond the injected service, so the calls may come in any order.
 */
package io.arenadata.adcc.ui.domains.audit.rest.controller;

import io.arenadata.adcc.ui.common.rest.dto.error.ApiErrorResponseDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.AuditAuthAdbDetailsUIDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.AuditAuthCriteriaDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.AuditAuthUIDto;
import io.arenadata.adcc.ui.domains.audit.service.AuditAuthService;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.Collection;

import lombok.RequiredArgsConstructor;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.http.MediaType;
import org.springframework.security.access.annotation.Secured;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
@RequestMapping(value = "/api/audit", produces = MediaType.APPLICATION_JSON_VALUE)
@RequiredArgsConstructor
@Tag(name = "AuditAuth")
public class AuditAuthRestController {
    /**
     * Injected through the Lombok-generated constructor; final, so it is set once and shared by
     * both handlers.
     */
    private final AuditAuthService authService;

    /**
     * Spring Security checks the caller for the ROLE_VIEW_AUDIT_PAGE authority before the method
     * body runs; the 403 text names it without the ROLE_ prefix.
     */
    @Secured("ROLE_VIEW_AUDIT_PAGE")
    @GetMapping(value = "/authorizations")
    @Operation(
            summary = "GET audit auth",
            description = "Get a list of user authorizations in ADB and ADCC",
            tags = "Audit",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Ok"),
                    @ApiResponse(responseCode = "400", description = "Bad request",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
                    @ApiResponse(responseCode = "403",
                            description = "There are not enough permissions to execute this request." +
                                    " You must have the \"VIEW_AUDIT_PAGE\" privilege",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            })
    public Collection<AuditAuthUIDto> getAuditAuth(@Valid @ParameterObject AuditAuthCriteriaDto criteriaDto) {
        // Query parameters are bound into criteriaDto by field name, and @Valid runs bean
        // validation on it first, so a constraint failure stops the request before this call;
        // filtering and mapping are left entirely to the service.
        return authService.get(criteriaDto);
    }

    @Secured("ROLE_VIEW_AUDIT_PAGE")
    @GetMapping(value = "/authorizations/adb/{authId}")
    @Operation(
            summary = "GET audit auth details",
            description = "Get detailed information about unsuccessful authorization in ADB",
            tags = "Audit",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Ok"),
                    @ApiResponse(responseCode = "403",
                            description = "There are not enough permissions to execute this request." +
                                    " You must have the \"VIEW_AUDIT_PAGE\" privilege",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
                    @ApiResponse(responseCode = "404", description = "Authorization information not found",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
            })

    public AuditAuthAdbDetailsUIDto getAdbAuditAuthDetails(@PathVariable(name = "authId") int authId) {
        // The path segment is converted to int before this runs, so a value like abc, or one
        // beyond the int range, fails binding and never reaches the service; this method has no
        // not-found branch, so the documented 404 depends on how the service reports an unknown
        // id.
        return authService.getAuthAdbDetails(authId);
    }
}
