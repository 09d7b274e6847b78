package io.arenadata.adcc.ui.domains.query.validator.impl;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.lang.annotation.Annotation;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Accepts a status filter only when every entry is the name of one of the given statuses, matched
 * exactly. No filter (null) and an empty filter are accepted; the caller then applies its default
 * statuses.
 *
 * @param <A> constraint annotation
 */
public abstract class AbstractStatusesValidator<A extends Annotation> implements ConstraintValidator<A, Collection<String>> {
    private final Set<String> statuses;

    protected AbstractStatusesValidator(final Collection<? extends Enum<?>> statuses) {
        this.statuses = statuses.stream().map(Enum::name).collect(Collectors.toCollection(HashSet::new));
    }

    @Override
    public boolean isValid(final Collection<String> values, final ConstraintValidatorContext context) {
        return values == null || values.stream().allMatch(statuses::contains);
    }
}
