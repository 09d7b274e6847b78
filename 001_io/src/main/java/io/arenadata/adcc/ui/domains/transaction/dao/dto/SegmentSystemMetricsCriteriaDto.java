/*
 * Immutable pair of UI segment-metric criteria and the transaction id they apply to; @NonFinal
 * keeps it subclassable.
 */
package io.arenadata.adcc.ui.domains.transaction.dao.dto;

import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.SegmentSystemMetricsCriteriaUiDto;

import lombok.Value;
import lombok.experimental.NonFinal;

@Value
@NonFinal
public class SegmentSystemMetricsCriteriaDto {
    SegmentSystemMetricsCriteriaUiDto dto;
    long transactionId;
}
