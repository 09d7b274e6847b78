/*
 * Accepts a sort column only if it equals the column name of some ResourceGroupCommandsColumn
 * constant; the name set is built once when the class loads.
 */
package io.arenadata.adcc.ui.domains.resourcegroup.validator.impl;

import io.arenadata.adcc.common.enums.columns.rg.ResourceGroupCommandsColumn;
import io.arenadata.adcc.ui.domains.resourcegroup.validator.ResourceGroupCommandsSortColumnValidator;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

public class ResourceGroupCommandsSortColumnValidatorImpl
        implements ConstraintValidator<ResourceGroupCommandsSortColumnValidator, String> {
    /**
     * Constants sharing a name collapse into one entry. A constant whose name is null would make
     * class initialisation fail, since toUnmodifiableSet rejects null elements.
     */
    private static final Set<String> COLUMNS = Arrays.stream(ResourceGroupCommandsColumn.values())
            .map(ResourceGroupCommandsColumn::getColumnName)
            .collect(Collectors.toUnmodifiableSet());

    @Override
    public boolean isValid(final String sortColumn, final ConstraintValidatorContext context) {
        // Matching uses exact String equality, so a name differing only in letter case is
        // rejected; null passes and leaves the order unset.
        return sortColumn == null || COLUMNS.contains(sortColumn);
    }
}
