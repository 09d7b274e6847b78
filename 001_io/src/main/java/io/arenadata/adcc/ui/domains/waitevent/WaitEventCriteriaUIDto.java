/*
 * Request-side criteria for the wait-event table, documented for the OpenAPI schema. It extends
 * the shared table criteria with a sort column and with segment, event and status filters. The
 * builder can copy an existing instance through toBuilder.
 */
package io.arenadata.adcc.ui.domains.waitevent;

import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@Getter
@Setter
@SuperBuilder(toBuilder = true)
@ToString
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class WaitEventCriteriaUIDto extends TableCriteriaDto {
    /**
     * The allowed sort values appear only in the API documentation; nothing in this class rejects
     * other strings.
     */
    @Schema(description = "Field to sort by",
            allowableValues = {"ccnt", "segId", "event", "startTime", "endTime"},
            example = "segId")
    private String sortColumn;

    @Parameter(description = "Filter by Segment ID")
    private Integer segId;

    @Parameter(description = "Filter by Event")
    private String event;

    @Parameter(description = "Filter by Status")
    private String status;

}
