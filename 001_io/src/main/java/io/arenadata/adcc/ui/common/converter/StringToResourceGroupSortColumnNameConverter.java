/*
 * Turns a request string into a resource group sort column by matching the trimmed text exactly,
 * letter case included, against each constant's value; the constant name itself is not accepted.
 */
package io.arenadata.adcc.ui.common.converter;

import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupSortColumnNames;

import java.util.Arrays;

import org.springframework.core.convert.converter.Converter;

/**
 * Binds a resource group sort column by its API name ("resourceGroup" gives RESOURCE_GROUP).
 */
public class StringToResourceGroupSortColumnNameConverter implements Converter<String, ResourceGroupSortColumnNames> {
    @Override
    public ResourceGroupSortColumnNames convert(final String source) {
        // Constants are scanned in declaration order and the first with that value wins; an
        // unknown value throws IllegalArgumentException, which fails the binding.
        return Arrays.stream(ResourceGroupSortColumnNames.values())
                .filter(column -> column.getValue().equals(source.trim()))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown sort column: " + source));
    }
}
