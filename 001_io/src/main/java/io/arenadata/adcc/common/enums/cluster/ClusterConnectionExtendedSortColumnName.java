package io.arenadata.adcc.common.enums.cluster;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Sort columns of the cluster connection list. The value is the cluster entity property sorted
 * by.
 */
@Getter
@RequiredArgsConstructor
public enum ClusterConnectionExtendedSortColumnName {
    CLUSTER_NAME("clusterName"),
    JDBC_URL("jdbcUrl"),
    USERNAME("username"),
    VERSION("version"),
    ARCHIVED("archived"),
    IS_DEFAULT("isDefault");

    private final String value;
}
