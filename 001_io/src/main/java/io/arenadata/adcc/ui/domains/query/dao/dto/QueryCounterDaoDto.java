/*
 * Immutable pair of a query label and its QueryStatus, both set once through the generated
 * constructor.
 */
package io.arenadata.adcc.ui.domains.query.dao.dto;

import io.arenadata.adcc.common.enums.dao.QueryStatus;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class QueryCounterDaoDto {
    @Getter
    private final String label;
    @Getter
    private final QueryStatus status;
}
