/*
 * Checks a requested segment metrics sort column against a fixed set of eight field names. Nothing
 * else is consulted, so the set must be kept in line with the sortable fields by hand.
 */
package io.arenadata.adcc.ui.domains.cluster.validator.impl;

import io.arenadata.adcc.ui.domains.cluster.validator.SegmentSystemMetricsSortColumnValidator;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Set;

/**
 * Stateless, and all instances share the static immutable set, so one validator can serve
 * concurrent requests.
 */
public class SegmentSystemMetricsSortColumnValidatorImpl
        implements ConstraintValidator<SegmentSystemMetricsSortColumnValidator, String> {

    /**
     * The fields of SegmentSystemMetricsUIDto a segment metrics table can be sorted by.
     */
    private static final Set<String> SORT_COLUMNS = Set.of(
            "segmentId",
            "cpuUsagePercent",
            "mem",
            "vmem",
            "readBytes",
            "writeBytes",
            "spillSize",
            "spillFilesNumber");

    @Override
    public boolean isValid(final String sortColumn, final ConstraintValidatorContext constraintValidatorContext) {
        // An exact, case-sensitive match: "cpuUsagePercent" passes while "cpuusagepercent" and
        // "cpu" fail. Null passes, so a request without sorting is valid.
        return sortColumn == null || SORT_COLUMNS.contains(sortColumn);
    }
}
