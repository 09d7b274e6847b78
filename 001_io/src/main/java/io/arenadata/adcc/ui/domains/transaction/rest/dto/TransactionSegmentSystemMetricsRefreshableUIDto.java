/*
 * Bundles segment metric rows with a needRefresh flag. Lombok exposes the primitive flag as
 * isNeedRefresh, not getNeedRefresh.
 */
package io.arenadata.adcc.ui.domains.transaction.rest.dto;

import java.util.Collection;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class TransactionSegmentSystemMetricsRefreshableUIDto {
    private final Collection<TransactionSegmentSystemMetricsUIDto> segmentSystemMetricsDtoCollection;
    private final boolean needRefresh;
}
