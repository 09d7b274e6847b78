package io.arenadata.adcc.common.enums.columns.rg;

import com.fasterxml.jackson.annotation.JsonValue;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Sort columns of a resource group's command list. The column name is the query entity property
 * the list is sorted by, and the text the UI sends.
 */
@Getter
@RequiredArgsConstructor
public enum ResourceGroupCommandsColumn {
    QUERY_ID("queryId"),
    LABEL("label"),
    QUERY_TEXT("queryText"),
    STATUS("status"),
    PLANNER("planner"),
    SUBMITTED("submitted"),
    SQL_ID("sqlId");

    @JsonValue
    private final String columnName;
}
