/*
 * Builds a JPA criteria filter for LDAP group-to-role mappings from a search DTO. create returns a
 * PredicateProvider lambda that, when given a CriteriaBuilder and root, reads the DTO's group name
 * and role name. For each one that is non-null and non-blank, it adds a case-insensitive like
 * predicate. When neither is set, the list is empty.
 */
package io.arenadata.adcc.ui.domains.user.factory;

import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.factory.CriteriaPredicateFactory;
import io.arenadata.adcc.ui.common.utils.CriteriaPredicateFactoryUtils;
import io.arenadata.adcc.ui.domains.user.dao.entity.LdapGroupWithRoleEntity;
import io.arenadata.adcc.ui.domains.user.rest.dto.ldap.LdapGroupMapCriteriaDto;

import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class LdapGroupMapPredicateFactory implements CriteriaPredicateFactory<LdapGroupMapCriteriaDto, LdapGroupWithRoleEntity> {

    @Override
    public PredicateProvider<LdapGroupWithRoleEntity> create(final LdapGroupMapCriteriaDto criteriaDto) {
        // The DTO's getters are called when this lambda runs, not when create is called, so the
        // values used are those the DTO holds at query time.
        return (cb, root) -> {
            List<Predicate> predicates = new ArrayList<>();
            Optional.ofNullable(criteriaDto.getGroupName())
                    .filter(value -> !value.isBlank())
                    .ifPresent(value -> predicates.add(CriteriaPredicateFactoryUtils.getILikePredicate(cb, root.get("groupName"), value)));
            // A role name filter adds an inner join to role, so mappings with no role drop out,
            // but only when this filter is set.
            Optional.ofNullable(criteriaDto.getRoleName())
                    .filter(value -> !value.isBlank())
                    .ifPresent(value -> predicates.add(CriteriaPredicateFactoryUtils.getILikePredicate(cb, root.join("role", JoinType.INNER)
                            .get("roleName"), value)));
            return predicates;
        };
    }

}
