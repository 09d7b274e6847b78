package io.arenadata.adcc.ui.common.converter;

import io.arenadata.adcc.common.enums.cluster.ClusterMonitoringTypeColumnName;

import java.util.Locale;

import org.springframework.core.convert.converter.Converter;

/**
 * Binds a monitoring type by its constant name, in any letter case ("archived" gives ARCHIVED).
 */
public class StringToClusterMonitoringTypeColumnNameConverter
        implements Converter<String, ClusterMonitoringTypeColumnName> {
    @Override
    public ClusterMonitoringTypeColumnName convert(final String source) {
        return ClusterMonitoringTypeColumnName.valueOf(source.trim().toUpperCase(Locale.ROOT));
    }
}
