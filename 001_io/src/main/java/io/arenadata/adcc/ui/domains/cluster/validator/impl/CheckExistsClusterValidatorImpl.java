package io.arenadata.adcc.ui.domains.cluster.validator.impl;

import io.arenadata.adcc.common.util.StringUtil;
import io.arenadata.adcc.ui.domains.cluster.dao.ClusterDao;
import io.arenadata.adcc.ui.domains.cluster.validator.CheckExistsClusterValidator;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class CheckExistsClusterValidatorImpl implements ConstraintValidator<CheckExistsClusterValidator, String> {

    private final ClusterDao clusterDao;

    @Override
    public boolean isValid(final String name, final ConstraintValidatorContext constraintValidatorContext) {
        if (name == null) {
            return true;
        }
        // A cluster's id is made from its lower-cased name when it is created, so a name that
        // differs from a registered one only in case is taken as well.
        return clusterDao.getByName(name) == null
                && clusterDao.get(StringUtil.getHashcodeFromLowerCaseString(name)) == null;
    }
}
