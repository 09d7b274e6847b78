package io.arenadata.adcc.ui.domains.query.validator.impl;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.lang.annotation.Annotation;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Accepts a sort column only when it is one of the given column names, matched exactly. No sort
 * column (null) is accepted, so the default order applies.
 *
 * @param <A> constraint annotation
 */
public abstract class AbstractSortColumnValidator<A extends Annotation> implements ConstraintValidator<A, String> {
    private final Set<String> columns;

    protected AbstractSortColumnValidator(final Collection<String> columns) {
        this.columns = Collections.unmodifiableSet(new HashSet<>(columns));
    }

    @Override
    public boolean isValid(final String sortColumn, final ConstraintValidatorContext context) {
        return sortColumn == null || columns.contains(sortColumn);
    }
}
