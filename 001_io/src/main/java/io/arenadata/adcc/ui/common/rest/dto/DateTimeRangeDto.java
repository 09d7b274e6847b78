/*
 * Carries an inclusive time window in epoch seconds, with Lombok generating the builder, accessors
 * and both constructors.
 */
package io.arenadata.adcc.ui.common.rest.dto;

import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
public class DateTimeRangeDto {
    /**
     * Boxed type, so it stays null when the bound is omitted.
     */
    @Schema(description = "Range from, inclusive. Epoch seconds.",
            type = "timestamp",
            example = "1722241163")
    @Parameter
    private Long from;
    /**
     * Also boxed and nullable, and no check here requires it to be at least from.
     */
    @Schema(description = "Range to, inclusive. Epoch seconds.",
            type = "timestamp",
            example = "1722241463")
    @Parameter
    private Long to;
}
