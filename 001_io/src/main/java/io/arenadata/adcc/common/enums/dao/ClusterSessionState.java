package io.arenadata.adcc.common.enums.dao;

/**
 * State of a cluster session, stored and sent by name; only these three states are collected from
 * a cluster.
 */
public enum ClusterSessionState {
    ACTIVE,
    IDLE,
    IDLE_IN_TRANSACTION
}
