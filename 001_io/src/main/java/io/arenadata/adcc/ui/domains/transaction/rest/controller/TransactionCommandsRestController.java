/*
 * Exposes one read-only HTTP endpoint that returns the commands of a transaction as JSON. It
 * passes the logged-in user and the query-string criteria unchanged to TransactionCommandsService,
 * which builds the result.
 */
package io.arenadata.adcc.ui.domains.transaction.rest.controller;

import io.arenadata.adcc.ui.common.rest.dto.error.ApiErrorResponseDto;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionCommandOverviewUIDto;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionCommandsCriteriaDto;
import io.arenadata.adcc.ui.domains.transaction.service.TransactionCommandsService;
import io.arenadata.adcc.ui.security.LoggedUser;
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
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/transaction-commands", produces = MediaType.APPLICATION_JSON_VALUE)
@Tag(name = "TransactionCommands")
@RequiredArgsConstructor
@Validated
public class TransactionCommandsRestController {
    /**
     * Injected through the Lombok-generated constructor for this final field; the controller holds
     * no other state.
     */
    private final TransactionCommandsService service;

    /**
     * Spring Security admits a caller who holds any one of the three view roles and rejects
     * everyone else before the method body runs.
     */
    @Secured({"ROLE_VIEW_ALL_QUERIES", "ROLE_VIEW_SOME_QUERIES", "ROLE_VIEW_SELF_QUERIES"})
    @GetMapping
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            description = "Returns a list of transaction\u2019s commands",
            responses = {
                    @ApiResponse(responseCode = "200", description = "OK"),
                    @ApiResponse(responseCode = "400", description = "Bad request",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
            }
    )
    public Collection<TransactionCommandOverviewUIDto> getTransactionCommands(@LoggedUser final UserDetails loggedUser,
                                                                              @Valid @ParameterObject final TransactionCommandsCriteriaDto commandsCriteriaDto) {
        // The criteria are bound from query parameters, since @ParameterObject documents each DTO
        // field as its own parameter. The service's collection is returned as is.
        return service.getTransactionCommands(loggedUser, commandsCriteriaDto);
    }
}
