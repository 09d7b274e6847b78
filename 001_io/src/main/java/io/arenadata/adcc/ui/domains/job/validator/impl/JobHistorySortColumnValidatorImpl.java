/*
 * Checks a job history sort column name against a fixed set of seven names, matched exactly; a
 * null column passes, so the request needs no sort column.
 */
package io.arenadata.adcc.ui.domains.job.validator.impl;

import io.arenadata.adcc.ui.domains.job.validator.JobHistorySortColumnValidator;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Set;

public class JobHistorySortColumnValidatorImpl implements ConstraintValidator<JobHistorySortColumnValidator, String> {

    /**
     * Attributes of JobHistoryEntity that the history table can be sorted by.
     */
    private static final Set<String> SORT_COLUMNS = Set.of(
            "jobName", "jobGroup", "schedulerName", "hostId", "status", "startDate", "endDate");

    @Override
    public boolean isValid(final String sortColumn, final ConstraintValidatorContext constraintValidatorContext) {
        // Set.contains is case-sensitive: "startDate" passes, "StartDate" and "start_date" fail.
        return sortColumn == null || SORT_COLUMNS.contains(sortColumn);
    }
}
