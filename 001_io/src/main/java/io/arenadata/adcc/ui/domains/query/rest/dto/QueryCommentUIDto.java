/*
 * Mutable request body carrying one comment for a query, with no-arg and all-args constructors and
 * Lombok accessors for deserialization and validation.
 */
package io.arenadata.adcc.ui.domains.query.rest.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class QueryCommentUIDto {

    /**
     * Validation rejects null, empty and whitespace-only text as well as anything over 255
     * characters, so accepted lengths run from 1 to 255.
     */
    @Schema(description = "Comment for the specific query command")
    @NotBlank(message = "The comment must not be blank")
    @Size(max = 255, message = "The comment must be between 1 and 255 characters long")
    private String comment;
}
