/*
 * Table criteria with a single username filter. A null paging or sort argument falls back to a
 * default, and sorting is always by username. Equality compares only the filter field because the
 * superclass is excluded.
 */
package io.arenadata.adcc.ui.domains.user.rest.dto;

import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.swagger.v3.oas.annotations.Parameter;

import java.util.Objects;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@EqualsAndHashCode(callSuper = false)
@Getter
public class ForbiddenUserDbCriteriaDto extends TableCriteriaDto {

    /**
     * Fallbacks used by the constructor: a null limit becomes 10, a null offset becomes 0 and a
     * null direction becomes "ASC".
     */
    private static final String DEFAULT_SORT_DIRECTION = "ASC";
    private static final int DEFAULT_LIMIT = 10;
    private static final int DEFAULT_OFFSET = 0;

    @Parameter(description = "Case insensitive and partial filter by username")
    private final String advancedUser;

    /**
     * Fixes the sort column to "username" whatever the base class holds, so callers cannot choose
     * another column.
     */
    @Override
    public String getSortColumn() {
        return "username";
    }

    public ForbiddenUserDbCriteriaDto(String advancedUser, Integer limit, Integer offset, String sortDirection) {
        this.advancedUser = advancedUser;
        setLimit(Objects.requireNonNullElse(limit, DEFAULT_LIMIT));
        setOffset(Objects.requireNonNullElse(offset, DEFAULT_OFFSET));
        setSortDirection(Objects.requireNonNullElse(sortDirection, DEFAULT_SORT_DIRECTION));
    }
}
