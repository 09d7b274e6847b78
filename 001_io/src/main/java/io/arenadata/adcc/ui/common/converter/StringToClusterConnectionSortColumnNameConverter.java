package io.arenadata.adcc.ui.common.converter;

import io.arenadata.adcc.common.enums.cluster.ClusterConnectionExtendedSortColumnName;

import java.util.Arrays;

import org.springframework.core.convert.converter.Converter;

/**
 * Binds a cluster connection sort column by its value ("clusterName") or its constant name
 * ("CLUSTER_NAME"), in any letter case.
 */
public class StringToClusterConnectionSortColumnNameConverter
        implements Converter<String, ClusterConnectionExtendedSortColumnName> {
    @Override
    public ClusterConnectionExtendedSortColumnName convert(final String source) {
        final String name = source.trim();
        return Arrays.stream(ClusterConnectionExtendedSortColumnName.values())
                .filter(column -> column.getValue().equalsIgnoreCase(name) || column.name().equalsIgnoreCase(name))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown sort column: " + source));
    }
}
