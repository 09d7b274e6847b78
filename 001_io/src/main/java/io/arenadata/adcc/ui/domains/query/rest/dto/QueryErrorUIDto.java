/*
 * Immutable, builder-made error entry holding a message and nullable segment and slice numbers.
 */
package io.arenadata.adcc.ui.domains.query.rest.dto;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class QueryErrorUIDto {

    private final String message;
    private final Integer segId;
    private final Integer sliceId;
}
