package io.arenadata.adcc.common.enums.dao;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * State of a cluster session. The value is the state text pg_stat_activity reports; only these
 * three states are collected from a cluster.
 */
@Getter
@RequiredArgsConstructor
public enum ClusterSessionState {
    ACTIVE("active"),
    IDLE("idle"),
    IDLE_IN_TRANSACTION("idle in transaction");

    private final String value;

    /**
     * Maps a pg_stat_activity state to its constant; unknown or null input throws
     * IllegalArgumentException.
     */
    public static ClusterSessionState fromValue(String value) {
        for (ClusterSessionState state : values()) {
            if (state.value.equals(value)) {
                return state;
            }
        }
        throw new IllegalArgumentException("Unexpected session state '" + value + "'");
    }
}
