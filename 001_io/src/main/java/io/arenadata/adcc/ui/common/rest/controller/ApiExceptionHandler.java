package io.arenadata.adcc.ui.common.rest.controller;

import io.arenadata.adcc.ui.common.exception.DatabaseUnavailableException;
import io.arenadata.adcc.ui.common.exception.ResourceNotFoundException;
import io.arenadata.adcc.ui.common.exception.ServiceUnavailableException;
import io.arenadata.adcc.ui.common.exception.SetClusterGucCommandException;
import io.arenadata.adcc.ui.common.rest.dto.error.ApiErrorResponseDto;

import jakarta.validation.ConstraintViolationException;

import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * Turns the application's exceptions that reach a controller, and a request body refused by its
 * validation, into the HTTP status their name implies, with an ApiErrorResponseDto body. Other
 * exceptions (access denied, ...) keep Spring's handling.
 */
@Slf4j
@RestControllerAdvice
public class ApiExceptionHandler {

    @ExceptionHandler(ResourceNotFoundException.class)
    public ResponseEntity<ApiErrorResponseDto> handleNotFound(final ResourceNotFoundException e) {
        return response(HttpStatus.NOT_FOUND, e.getMessage());
    }

    /**
     * The services' and DAOs' refusal of an argument or a state the request asked for, and the
     * constraint validators' refusal of a path variable or parameter of a validated controller.
     */
    @ExceptionHandler({IllegalArgumentException.class, ConstraintViolationException.class})
    public ResponseEntity<ApiErrorResponseDto> handleBadRequest(final RuntimeException e) {
        return response(HttpStatus.BAD_REQUEST, e.getMessage());
    }

    /**
     * A request body refused by its validation, answered here rather than through the error page,
     * which a caller without a session may not reach. The message names the refused fields.
     */
    @ExceptionHandler(MethodArgumentNotValidException.class)
    public ResponseEntity<ApiErrorResponseDto> handleInvalidBody(final MethodArgumentNotValidException e) {
        return response(HttpStatus.BAD_REQUEST, e.getBindingResult().getAllErrors().stream()
                .map(error -> error instanceof FieldError field
                        ? field.getField() + ": " + field.getDefaultMessage() : error.getDefaultMessage())
                .collect(Collectors.joining(", ")));
    }

    @ExceptionHandler({ServiceUnavailableException.class, DatabaseUnavailableException.class})
    public ResponseEntity<ApiErrorResponseDto> handleUnavailable(final RuntimeException e) {
        log.error(e.getMessage(), e);
        return response(HttpStatus.SERVICE_UNAVAILABLE, e.getMessage());
    }

    @ExceptionHandler(SetClusterGucCommandException.class)
    public ResponseEntity<ApiErrorResponseDto> handleGucCommand(final SetClusterGucCommandException e) {
        return response(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage());
    }

    private static ResponseEntity<ApiErrorResponseDto> response(final HttpStatus status, final String message) {
        log.debug("Request failed with {}: {}", status, message);
        return ResponseEntity.status(status)
                .body(new ApiErrorResponseDto(status.value(), message, status.getReasonPhrase()));
    }
}
