/*
 * Groups query statuses into active and finished lists, both fixed at construction through the
 * all-arguments constructor.
 */
package io.arenadata.adcc.ui.domains.query.rest.dto;

import io.arenadata.adcc.common.enums.dao.QueryStatus;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class QueryStatusesDto {
    private final List<QueryStatus> active;
    private final List<QueryStatus> finished;
}
