/*
 * Handles audit records of user-management operations under /api/audit/operations: a filtered
 * list, the attribute-change history of one operation, and intake of new records sent by another
 * system. Reads need ROLE_VIEW_AUDIT_PAGE, while creation needs the separate ROLE_ADD_AUDIT
 * authority, so a caller may be able to write records it cannot view, or the reverse. Every
 * handler delegates to the single injected AuditOperationService. The controller only binds input,
 * and for creation it translates the service's boolean answer into an HTTP status.
 */
package io.arenadata.adcc.ui.domains.audit.rest.controller;

import io.arenadata.adcc.ui.common.rest.dto.error.ApiErrorResponseDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.AuditMessageDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.AuditOperationCriteriaDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.AuditOperationDiffUIDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.AuditOperationUIDto;
import io.arenadata.adcc.ui.domains.audit.service.AuditOperationService;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;

import jakarta.validation.Valid;

import java.util.Collection;
import java.util.Set;

import lombok.RequiredArgsConstructor;

import org.springdoc.api.ErrorMessage;
import org.springdoc.core.annotations.ParameterObject;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.annotation.Secured;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
@RequestMapping(value = "/api/audit/operations", produces = MediaType.APPLICATION_JSON_VALUE)
@RequiredArgsConstructor
public class AuditOperationController {

    /**
     * Immutable set of two sort keys, objectType and operationType; Set.of fixes it at class load
     * and would fail on a duplicate or null element.
     */
    private static final Collection<String> JOIN_SORT_COLUMNS = Set.of("objectType", "operationType");

    /**
     * Final service reference set by the Lombok constructor and shared by all three handlers.
     */
    private final AuditOperationService auditOperationService;

    @Secured("ROLE_VIEW_AUDIT_PAGE")
    @GetMapping
    @ResponseStatus(HttpStatus.OK)
    @Operation(operationId = "getAuditOperations", summary = "GET audit operations", tags = {"Operations"})
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Get a list of all user management operations in ADCC "),
            @ApiResponse(responseCode = "400", description = "Input parameters are not valid",
                    content = @Content(schema = @Schema(implementation = ErrorMessage.class))),
            @ApiResponse(responseCode = "403",
                    description = "There are not enough permissions to execute this request. You must have VIEW_RELATION_AUDIT_PAGE privilege",
                    content = @Content(schema = @Schema(implementation = ErrorMessage.class))),
    })
    public Collection<AuditOperationUIDto> get(@Valid @ParameterObject final AuditOperationCriteriaDto criteriaDto) {
        // criteriaDto is built from query parameters and validated by @Valid before this call, so
        // the service receives only criteria that passed their constraints.
        return auditOperationService.get(criteriaDto);
    }

    @Secured("ROLE_VIEW_AUDIT_PAGE")
    @GetMapping("/{operationId}")
    @ResponseStatus(HttpStatus.OK)
    @Operation(operationId = "getAuditOperationDetails", summary = "GET audit operation details", tags = "Operations")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Get information about the history of attribute changes within a specific ADCC audited operation"),
            @ApiResponse(responseCode = "403",
                    description = "There are not enough permissions to execute this request. You must have VIEW_RELATION_AUDIT_PAGE privilege",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "404", description = "There are no entries in the specified path",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))

    })
    public Collection<AuditOperationDiffUIDto> getDetails(@PathVariable("operationId") final long operationId) {
        // operationId is parsed as a long from the path, so non-numeric input fails binding before
        // the service is called; the result is the collection of attribute diffs for that one
        // operation.
        return auditOperationService.getDiffs(operationId);
    }

    @Secured("ROLE_ADD_AUDIT")
    @PostMapping
    @Operation(operationId = "addAuditOperation", summary = "Add audit operation details", tags = "Operations")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Successfully added audit information from external system(ADBM)"),
            @ApiResponse(responseCode = "400", description = "Couldn't create audit entity",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "403", description = "There are not enough permissions to execute this request. You must have ADD_AUDIT privilege",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
    })
    public ResponseEntity<?> createOperationAudit(@RequestBody AuditMessageDto auditMessage) {
        // The body is deserialized from JSON without @Valid, so no bean validation runs here. The
        // service alone decides whether to accept the record and reports this as a boolean, while
        // any exception it throws propagates past this method.
        boolean created = auditOperationService.create(auditMessage);
        if (created) {
            // Success answers 201 Created with an empty body.
            return new ResponseEntity<>(HttpStatus.CREATED);
        } else {
            // Failure gets a 400 whose body repeats the status: code 400, a fixed message, and the
            // reason phrase Bad Request from HttpStatus. Clients can therefore read this error the
            // same way as other ApiErrorResponseDto replies.
            return new ResponseEntity<>(
                    new ApiErrorResponseDto(HttpStatus.BAD_REQUEST.value(), "Couldn't create audit record", HttpStatus.BAD_REQUEST.getReasonPhrase()),
                    HttpStatus.BAD_REQUEST);
        }
    }
}
