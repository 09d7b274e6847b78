/*
 * Turns a user search DTO into JPA criteria predicates for UserEntity. create returns a lambda
 * that reads the username, status-change date range, status and role id each time it runs. It adds
 * a predicate for each criterion that is supplied. With no criteria set, the returned list is
 * empty.
 */
package io.arenadata.adcc.ui.domains.user.factory;

import io.arenadata.adcc.common.util.SqlLikePatternUtil;
import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.factory.CriteriaPredicateFactory;
import io.arenadata.adcc.ui.common.utils.CriteriaPredicateFactoryUtils;
import io.arenadata.adcc.ui.domains.user.dao.entity.UserEntity;
import io.arenadata.adcc.ui.domains.user.rest.dto.UserCriteriaDto;

import jakarta.persistence.criteria.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class UserPredicateFactory implements CriteriaPredicateFactory<UserCriteriaDto, UserEntity> {

    @Override
    public PredicateProvider<UserEntity> create(final UserCriteriaDto criteriaDto) {
        return (cb, root) -> {
            final List<Predicate> predicates = new ArrayList<>();
            // Both the column and the pattern are lowercased. The backslash is the LIKE escape
            // character, so toLikePattern output must escape wildcards with it. An empty username
            // is not skipped and still adds a predicate.
            Optional.ofNullable(criteriaDto.getUsername())
                    .ifPresent(username -> predicates.add(
                            cb.like(
                                    cb.lower(root.get("username")),
                                    SqlLikePatternUtil.toLikePattern(username),
                                    '\\'
                            )
                    ));
            // The date helper returns an Optional, so a range predicate is added only when the
            // helper yields one for the given range.
            CriteriaPredicateFactoryUtils.getTimePredicate(
                    cb,
                    root.get("statusChangeDate"),
                    criteriaDto.getStatusChangeDateRange()
            ).ifPresent(predicates::add);
            // Status and role id are matched by exact equality and are skipped only when null.
            Optional.ofNullable(criteriaDto.getStatus())
                    .ifPresent(status -> predicates.add(cb.equal(
                            root.get("status"),
                            status
                    )));
            Optional.ofNullable(criteriaDto.getRoleId())
                    .ifPresent(roleId -> predicates.add(cb.equal(
                            root.get("roleId"),
                            roleId
                    )));
            // The predicates are returned as separate entries rather than combined into one
            // expression here.
            return predicates;
        };
    }

}
