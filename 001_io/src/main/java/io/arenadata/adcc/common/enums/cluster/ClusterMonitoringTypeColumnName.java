package io.arenadata.adcc.common.enums.cluster;

/**
 * Filter of the cluster connection list by monitoring state: clusters still monitored, or archived
 * ones.
 */
public enum ClusterMonitoringTypeColumnName {
    ACTIVE,
    ARCHIVED
}
