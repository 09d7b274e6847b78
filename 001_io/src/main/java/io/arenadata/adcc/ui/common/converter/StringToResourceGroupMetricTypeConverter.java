package io.arenadata.adcc.ui.common.converter;

import io.arenadata.adcc.ui.resourcegroups.metrics.ResourceGroupMetricType;

import java.util.Locale;

import org.springframework.core.convert.converter.Converter;

/**
 * Binds a metric type by its constant name, in any letter case ("cpu_usage" gives CPU_USAGE). An
 * unknown name throws IllegalArgumentException, which fails the binding.
 */
public class StringToResourceGroupMetricTypeConverter implements Converter<String, ResourceGroupMetricType> {
    @Override
    public ResourceGroupMetricType convert(final String source) {
        return ResourceGroupMetricType.valueOf(source.trim().toUpperCase(Locale.ROOT));
    }
}
