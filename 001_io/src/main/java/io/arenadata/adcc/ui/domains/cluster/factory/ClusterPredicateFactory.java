package io.arenadata.adcc.ui.domains.cluster.factory;

import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterIdDto;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.Collection;

import org.springframework.security.core.userdetails.UserDetails;

/**
 * Predicates that limit rows with "cluster", "database" and "username" attributes to what the
 * user may see.
 */
public interface ClusterPredicateFactory {

    Collection<Predicate> create(UserDetails loggedUser,
                                 CriteriaBuilder criteriaBuilder,
                                 Root<?> root,
                                 Collection<ClusterIdDto> clustersFromCriteria);
}
