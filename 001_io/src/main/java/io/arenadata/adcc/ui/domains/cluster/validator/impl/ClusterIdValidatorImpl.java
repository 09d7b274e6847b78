/*
 * Backs the ClusterIdValidator constraint. It asks ClusterService to load the cluster and treats
 * ResourceNotFoundException as invalid. A null id passes, leaving presence checks to other
 * constraints such as @NotNull.
 */
package io.arenadata.adcc.ui.domains.cluster.validator.impl;

import io.arenadata.adcc.ui.common.exception.ResourceNotFoundException;
import io.arenadata.adcc.ui.domains.cluster.service.ClusterService;
import io.arenadata.adcc.ui.domains.cluster.validator.ClusterIdValidator;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ClusterIdValidatorImpl implements ConstraintValidator<ClusterIdValidator, Integer> {

    /**
     * The lookup is delegated to the service, so the validator shares that service's cache and
     * database path.
     */
    private final ClusterService clusterService;

    @Override
    public boolean isValid(final Integer clusterId, final ConstraintValidatorContext constraintValidatorContext) {
        if (clusterId == null) {
            return true;
        }
        // getById reads the cluster cache first and the database on a miss.
        try {
            // The loaded cluster is discarded; only whether the call throws matters.
            clusterService.getById(clusterId);
            return true;
        } catch (ResourceNotFoundException e) {
            // Only "not found" counts as invalid. Any other exception from getById propagates out
            // of validation instead of returning false.
            return false;
        }
    }
}
