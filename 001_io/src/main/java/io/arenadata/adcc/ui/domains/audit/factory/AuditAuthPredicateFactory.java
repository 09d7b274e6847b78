/*
 * Builds the predicate list for the authorization audit list from one criteria DTO. The returned
 * lambda adds a predicate for each filter that is set and returns the list; null or blank text
 * filters and null enum filters add nothing, so an empty criteria DTO yields an empty list.
 */
package io.arenadata.adcc.ui.domains.audit.factory;

import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.factory.CriteriaPredicateFactory;
import io.arenadata.adcc.ui.common.utils.CriteriaPredicateFactoryUtils;
import io.arenadata.adcc.ui.domains.audit.dao.entity.AuditAuthEntity;
import io.arenadata.adcc.ui.domains.audit.rest.dto.AuditAuthCriteriaDto;

import jakarta.persistence.criteria.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.stereotype.Component;

/**
 * Filters of the authorization audit list. The enum columns hold constant names, so the filters
 * compare with name().
 */
@Component
public class AuditAuthPredicateFactory implements CriteriaPredicateFactory<AuditAuthCriteriaDto, AuditAuthEntity> {

    @Override
    public PredicateProvider<AuditAuthEntity> create(final AuditAuthCriteriaDto criteriaDto) {
        // The lambda captures the DTO and reads it only when called with a CriteriaBuilder and
        // root, so it sees the DTO as it is at that time.
        return (cb, root) -> {
            final List<Predicate> predicates = new ArrayList<>();
            // Username and host match anywhere in the value, case-insensitively and with LIKE
            // wildcards taken literally; the session below must match exactly.
            Optional.ofNullable(criteriaDto.getUsername())
                    .filter(value -> !value.isBlank())
                    .ifPresent(value -> predicates.add(
                            CriteriaPredicateFactoryUtils.getILikePredicate(cb, root.get("username"), value)));
            Optional.ofNullable(criteriaDto.getHost())
                    .filter(value -> !value.isBlank())
                    .ifPresent(value -> predicates.add(
                            CriteriaPredicateFactoryUtils.getILikePredicate(cb, root.get("host"), value)));
            Optional.ofNullable(criteriaDto.getSession())
                    .filter(value -> !value.isBlank())
                    .ifPresent(value -> predicates.add(cb.equal(root.get("session"), value)));
            // The criteria carry enum constants while the entity's attributes are strings; the
            // same names are turned back into constants by AuditAuthMapperImpl with Enum.valueOf.
            Optional.ofNullable(criteriaDto.getAuthType())
                    .ifPresent(value -> predicates.add(cb.equal(root.get("authType"), value.name())));
            Optional.ofNullable(criteriaDto.getType())
                    .ifPresent(value -> predicates.add(cb.equal(root.get("type"), value.name())));
            Optional.ofNullable(criteriaDto.getResult())
                    .ifPresent(value -> predicates.add(cb.equal(root.get("result"), value.name())));
            // Both ends of the range are epoch seconds and inclusive; either may be null to leave
            // that side open, and no range adds no predicate.
            CriteriaPredicateFactoryUtils.getTimePredicate(cb, root.get("time"), criteriaDto.getTimeRange())
                    .ifPresent(predicates::add);
            return predicates;
        };
    }
}
