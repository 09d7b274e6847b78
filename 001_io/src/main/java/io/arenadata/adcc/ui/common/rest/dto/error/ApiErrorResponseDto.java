package io.arenadata.adcc.ui.common.rest.dto.error;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Body of an error response: the HTTP status code, what went wrong and the status reason phrase.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Schema(description = "Error response")
public class ApiErrorResponseDto {
    @Schema(description = "HTTP status code", example = "404")
    private int code;
    @Schema(description = "Error description", example = "Cluster with id:1 not found")
    private String message;
    @Schema(description = "HTTP status reason phrase", example = "Not Found")
    private String error;
}
