package io.arenadata.adcc.ui.domains.query.validator.impl;

import io.arenadata.adcc.common.enums.PlannerType;
import io.arenadata.adcc.ui.domains.query.validator.QueryPlannerTypeValidator;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Arrays;

/**
 * Accepts no planner (null) or the value of a PlannerType, ignoring case, as PlannerType.fromValue
 * (which the query filter uses) resolves it.
 */
public class QueryPlannerTypeValidatorImpl implements ConstraintValidator<QueryPlannerTypeValidator, String> {

    @Override
    public boolean isValid(final String planner, final ConstraintValidatorContext context) {
        return planner == null || Arrays.stream(PlannerType.values())
                .anyMatch(type -> type.getValue().equalsIgnoreCase(planner));
    }
}
