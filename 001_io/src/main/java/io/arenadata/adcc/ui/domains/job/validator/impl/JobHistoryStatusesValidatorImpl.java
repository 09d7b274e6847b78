package io.arenadata.adcc.ui.domains.job.validator.impl;

import io.arenadata.adcc.ui.domains.job.validator.JobHistoryStatusesValidator;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Collection;
import java.util.Set;

public class JobHistoryStatusesValidatorImpl implements ConstraintValidator<JobHistoryStatusesValidator, Collection<String>> {

    /**
     * Statuses a job run is recorded with.
     */
    private static final Set<String> STATUSES = Set.of("RUNNING", "DONE", "ERROR", "UNKNOWN");

    @Override
    public boolean isValid(final Collection<String> statuses, final ConstraintValidatorContext constraintValidatorContext) {
        // A null element is not a status; Set.of would throw on contains(null).
        return statuses == null || statuses.stream().allMatch(status -> status != null && STATUSES.contains(status));
    }
}
