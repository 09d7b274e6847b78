package io.arenadata.adcc.common.enums.columns.transaction;

import com.fasterxml.jackson.annotation.JsonValue;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Sort columns of a transaction's command list. The column name is the query entity property the
 * list is sorted by, and the text the UI sends.
 */
@Getter
@RequiredArgsConstructor
public enum TransactionCommandsColumn {
    QUERY_ID("queryId"),
    CCNT("ccnt"),
    LABEL("label"),
    QUERY_TEXT("queryText"),
    USERNAME("username"),
    DATABASE("database"),
    SESSION_ID("sessionId"),
    PID("pid"),
    STATUS("status"),
    PLANNER("planner"),
    RESOURCE_GROUP("resourceGroup"),
    SUBMITTED("submitted"),
    RUN_AT("runAt"),
    FINISH_AT("finishAt"),
    RUN_TIME("runTime"),
    SQL_ID("sqlId");

    @JsonValue
    private final String columnName;
}
