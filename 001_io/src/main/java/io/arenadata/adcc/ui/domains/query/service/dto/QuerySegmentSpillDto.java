/*
 * Immutable record of spill size and file count for one segment of a labeled query.
 */
package io.arenadata.adcc.ui.domains.query.service.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class QuerySegmentSpillDto {
    private final String queryLabel;
    private final int segId;
    private final long spillSize;
    private final int numFiles;
}
