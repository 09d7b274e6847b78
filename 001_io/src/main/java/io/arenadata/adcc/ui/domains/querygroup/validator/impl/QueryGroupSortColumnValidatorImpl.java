/*
 * Validator behind QueryGroupSortColumnValidator: it hands five allowed column names to
 * AbstractSortColumnValidator, which performs the check.
 */
package io.arenadata.adcc.ui.domains.querygroup.validator.impl;

import io.arenadata.adcc.ui.domains.query.validator.impl.AbstractSortColumnValidator;
import io.arenadata.adcc.ui.domains.querygroup.validator.QueryGroupSortColumnValidator;

import java.util.List;

/**
 * The columns QueryGroupCriteriaDto documents; "cluster" sorts by the cluster name.
 */
public class QueryGroupSortColumnValidatorImpl extends AbstractSortColumnValidator<QueryGroupSortColumnValidator> {
    public QueryGroupSortColumnValidatorImpl() {
        // The list is fixed at construction, so a newly sortable column must be added here before
        // requests naming it can pass validation.
        super(List.of("lastSubmitted", "groupId", "sqlId", "cluster", "database"));
    }
}
