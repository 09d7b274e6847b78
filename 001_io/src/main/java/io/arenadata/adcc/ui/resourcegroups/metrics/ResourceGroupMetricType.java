/*
 * Lists the metrics a handler can serve. Each carries the default used for timestamps without
 * data: Double 0.0 for the CPU kinds and Integer 0 for the others.
 */
package io.arenadata.adcc.ui.resourcegroups.metrics;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum ResourceGroupMetricType {
    CPU(0.0),
    MEMORY_USED(0),
    MEMORY_AVAILABLE(0),
    MEMORY_QUOTA_USED(0),
    MEMORY_QUOTA_AVAILABLE(0),
    MEMORY_SHARED_USED(0),
    MEMORY_SHARED_AVAILABLE(0),
    CPU_USAGE(0.0),
    MEMORY_USAGE(0),
    VMEM_USAGE(0);

    private final Number defaultValue;
}
