package io.arenadata.adcc.ui.domains.query.factory;

import io.arenadata.adcc.ui.domains.query.dao.entity.AbstractQueryEntity;
import io.arenadata.adcc.ui.domains.query.rest.dto.AbstractQueryCriteriaDto;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.Collection;

/**
 * Builds the filters that the monitor and history query lists share, from the fields of
 * AbstractQueryCriteriaDto and its statuses. Access and view-specific filters are added by the
 * callers.
 */
public interface QueryPredicateFactory {

    Collection<Predicate> create(CriteriaBuilder criteriaBuilder,
                                 Root<? extends AbstractQueryEntity> root,
                                 AbstractQueryCriteriaDto criteriaDto);
}
