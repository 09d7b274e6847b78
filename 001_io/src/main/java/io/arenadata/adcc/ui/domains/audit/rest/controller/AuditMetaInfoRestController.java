/*
 * Serves the fixed vocabularies the audit screens filter on: every constant of two audit enums,
 * object types and operation types, sorted and returned as JSON. Both handlers follow the same
 * path, reading the enum's values(), ordering the constants by their string form and collecting
 * them into an unmodifiable list. Nothing is cached, so each request rebuilds the list, and the
 * controller holds no fields at all.
 */
package io.arenadata.adcc.ui.domains.audit.rest.controller;

import io.arenadata.adcc.common.enums.audit.operation.AuditOperationObjectType;
import io.arenadata.adcc.common.enums.audit.operation.AuditOperationType;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springdoc.api.ErrorMessage;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.access.annotation.Secured;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
@RequestMapping(value = "/api/audit/meta-info", produces = MediaType.APPLICATION_JSON_VALUE)
@Tag(name = "AuditMetaInfo")
@RequiredArgsConstructor
public class AuditMetaInfoRestController {

    /**
     * Requires the ROLE_VIEW_AUDIT_PAGE authority; callers without it are refused before the
     * stream runs.
     */
    @Secured("ROLE_VIEW_AUDIT_PAGE")
    @GetMapping(value = "/object-types")
    @ResponseStatus(HttpStatus.OK)
    @Operation(operationId = "getAuditObjectTypes", summary = "GET audit object types")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Get a list of all audit object types"),
            @ApiResponse(responseCode = "403",
                    description = "There are not enough permissions to execute this request. You must have VIEW_RELATION_AUDIT_PAGE privilege",
                    content = @Content(schema = @Schema(implementation = ErrorMessage.class))),
    })
    public Collection<AuditOperationObjectType> getObjectTypes() {
        // Ordering uses String::valueOf, that is, each constant's toString(), not declaration
        // order: constants declared as UPDATE, CREATE come back as CREATE, UPDATE unless
        // toString() is overridden. The list cannot be modified, which is harmless here because it
        // is only handed to the response.
        return Arrays.stream(AuditOperationObjectType.values())
                .sorted(Comparator.comparing(String::valueOf))
                .collect(Collectors.toUnmodifiableList());
    }

    @Secured("ROLE_VIEW_AUDIT_PAGE")
    @GetMapping(value = "/operation-types")
    @ResponseStatus(HttpStatus.OK)
    @Operation(operationId = "getAuditOperationTypes", summary = "GET audit operation types")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Get a list of all audit operation types"),
            @ApiResponse(responseCode = "403",
                    description = "There are not enough permissions to execute this request. You must have VIEW_RELATION_AUDIT_PAGE privilege",
                    content = @Content(schema = @Schema(implementation = ErrorMessage.class))),
    })
    public Collection<AuditOperationType> getOperationTypes() {
        // Same pipeline as the object-type list, applied to AuditOperationType, so both lists
        // follow the same alphabetical-by-toString rule.
        return Arrays.stream(AuditOperationType.values())
                .sorted(Comparator.comparing(String::valueOf))
                .collect(Collectors.toUnmodifiableList());
    }

}
