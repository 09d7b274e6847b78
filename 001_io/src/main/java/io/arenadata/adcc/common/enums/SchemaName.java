package io.arenadata.adcc.common.enums;

/**
 * Column schemas the query metadata endpoint describes, one per query table of the UI. The path
 * value is the constant name.
 */
public enum SchemaName {
    QUERY_MONITOR,
    QUERY_HISTORY
}
