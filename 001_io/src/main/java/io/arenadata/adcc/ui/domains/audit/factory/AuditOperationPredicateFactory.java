/*
 * Builds the predicate list for the audited operations list from one criteria DTO. The returned
 * lambda reads the DTO each time it is called with a CriteriaBuilder and root, adding one
 * predicate per set filter and returning them as a list; an empty criteria DTO yields an empty
 * list. The application, object and operation types are read through the operation's
 * objectOperation attribute rather than from the operation itself.
 */
package io.arenadata.adcc.ui.domains.audit.factory;

import io.arenadata.adcc.common.enums.audit.operation.AuditOperationApplicationType;
import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.factory.CriteriaPredicateFactory;
import io.arenadata.adcc.ui.common.utils.CriteriaPredicateFactoryUtils;
import io.arenadata.adcc.ui.domains.audit.dao.entity.AuditOperationEntity;
import io.arenadata.adcc.ui.domains.audit.rest.dto.AuditOperationCriteriaDto;

import jakarta.persistence.criteria.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.stereotype.Component;

/**
 * Filters of the audited operations list. Names, users and hosts match partially and case
 * insensitively; types, result and session match exactly. Blank filters add nothing.
 */
@Component
public class AuditOperationPredicateFactory
        implements CriteriaPredicateFactory<AuditOperationCriteriaDto, AuditOperationEntity> {

    @Override
    public PredicateProvider<AuditOperationEntity> create(final AuditOperationCriteriaDto criteriaDto) {
        return (cb, root) -> {
            final List<Predicate> predicates = new ArrayList<>();
            // The text must be an exact, case-sensitive constant name for
            // AuditOperationApplicationType.valueOf; any other text throws
            // IllegalArgumentException when the provider runs, not when create is called.
            Optional.ofNullable(criteriaDto.getApplicationType())
                    .filter(value -> !value.isBlank())
                    .ifPresent(value -> predicates.add(cb.equal(
                            root.get("objectOperation").get("applicationType"),
                            AuditOperationApplicationType.valueOf(value))));
            // Object type and operation type are compared as plain strings, reached through the
            // objectOperation attribute like the application type above.
            Optional.ofNullable(criteriaDto.getObjectType())
                    .filter(value -> !value.isBlank())
                    .ifPresent(value -> predicates.add(cb.equal(root.get("objectOperation").get("objectType"), value)));
            Optional.ofNullable(criteriaDto.getOperationType())
                    .filter(value -> !value.isBlank())
                    .ifPresent(value -> predicates.add(cb.equal(root.get("objectOperation").get("operationType"), value)));
            // The operation result is compared as a string, unlike AuditAuthPredicateFactory,
            // which takes an enum and compares its name().
            Optional.ofNullable(criteriaDto.getOperationResult())
                    .filter(value -> !value.isBlank())
                    .ifPresent(value -> predicates.add(cb.equal(root.get("operationResult"), value)));
            // Contains-match with LIKE wildcards taken literally: a filter user_1 matches a name
            // containing user_1 but not userA1.
            Optional.ofNullable(criteriaDto.getObjectName())
                    .filter(value -> !value.isBlank())
                    .ifPresent(value -> predicates.add(
                            CriteriaPredicateFactoryUtils.getILikePredicate(cb, root.get("objectName"), value)));
            Optional.ofNullable(criteriaDto.getUsername())
                    .filter(value -> !value.isBlank())
                    .ifPresent(value -> predicates.add(
                            CriteriaPredicateFactoryUtils.getILikePredicate(cb, root.get("username"), value)));
            Optional.ofNullable(criteriaDto.getHostName())
                    .filter(value -> !value.isBlank())
                    .ifPresent(value -> predicates.add(
                            CriteriaPredicateFactoryUtils.getILikePredicate(cb, root.get("hostName"), value)));
            Optional.ofNullable(criteriaDto.getSession())
                    .filter(value -> !value.isBlank())
                    .ifPresent(value -> predicates.add(cb.equal(root.get("session"), value)));
            // Both ends are epoch seconds and inclusive; a range with only one end set bounds only
            // that side.
            CriteriaPredicateFactoryUtils.getTimePredicate(cb, root.get("operationTime"), criteriaDto.getOperationTimeRange())
                    .ifPresent(predicates::add);
            // Each entry is a separate predicate; the list does not say how they are combined.
            return predicates;
        };
    }
}
