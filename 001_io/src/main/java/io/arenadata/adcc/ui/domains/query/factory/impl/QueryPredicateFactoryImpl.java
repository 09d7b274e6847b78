/*
 * Turns the criteria shared by the query monitor and history lists into JPA Criteria predicates on
 * the query root. create starts from an empty list and appends predicates in a fixed order, one
 * step per filter; the tags step can add several. Texts go through CriteriaPredicateFactoryUtils
 * or a LIKE with toLikePattern, and the submit time range goes through the same helper class. The
 * caller receives the list and adds its own access and view filters.
 */
package io.arenadata.adcc.ui.domains.query.factory.impl;

import static io.arenadata.adcc.common.util.SqlLikePatternUtil.toLikePattern;

import io.arenadata.adcc.common.enums.PlannerType;
import io.arenadata.adcc.ui.common.utils.CriteriaPredicateFactoryUtils;
import io.arenadata.adcc.ui.domains.query.dao.entity.AbstractQueryEntity;
import io.arenadata.adcc.ui.domains.query.factory.QueryPredicateFactory;
import io.arenadata.adcc.ui.domains.query.rest.dto.AbstractQueryCriteriaDto;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.springframework.stereotype.Component;

/**
 * Each non-null criteria field adds one predicate; blank texts and empty collections add none.
 * Ids are matched exactly, free texts (username, query text, comment) by case-insensitive
 * substring.
 */
@Component
public class QueryPredicateFactoryImpl implements QueryPredicateFactory {

    @Override
    public Collection<Predicate> create(final CriteriaBuilder criteriaBuilder,
                                        final Root<? extends AbstractQueryEntity> root,
                                        final AbstractQueryCriteriaDto criteriaDto) {
        // Returned as built, so criteria with nothing set give an empty collection and the
        // caller's query is not narrowed here.
        List<Predicate> predicates = new ArrayList<>();

        // An empty status list is skipped, so it means no status restriction rather than an IN
        // that matches nothing.
        Optional.ofNullable(criteriaDto.getStatuses())
                .filter(statuses -> !statuses.isEmpty())
                .ifPresent(statuses -> predicates.add(root.get("status").in(statuses)));

        // Label is compared exactly, unlike the free-text fields below.
        Optional.ofNullable(criteriaDto.getLabel())
                .filter(value -> !value.isBlank())
                .ifPresent(value -> predicates.add(criteriaBuilder.equal(root.get("label"), value)));

        // Username goes through the shared ILike helper, the same helper the comment filter uses.
        Optional.ofNullable(criteriaDto.getUsername())
                .filter(value -> !value.isBlank())
                .ifPresent(value -> predicates.add(
                        CriteriaPredicateFactoryUtils.getILikePredicate(criteriaBuilder, root.get("username"), value)));

        // Same form as the other query-text filters: lower-cased column, backslash as LIKE escape.
        Optional.ofNullable(criteriaDto.getQueryText())
                .filter(value -> !value.isBlank())
                .ifPresent(value -> predicates.add(
                        criteriaBuilder.like(criteriaBuilder.lower(root.get("queryText")), toLikePattern(value), '\\')));

        // The helper returns an Optional, so a missing or unusable range adds nothing.
        CriteriaPredicateFactoryUtils.getTimePredicate(criteriaBuilder, root.get("submitted"), criteriaDto.getSubmitAtRange())
                .ifPresent(predicates::add);

        // fromValue turns the text into the enum that the planner column is mapped to by
        // QueryPlannerType. No blank check is done here, unlike for the texts above.
        Optional.ofNullable(criteriaDto.getPlanner())
                .ifPresent(value -> predicates.add(
                        criteriaBuilder.equal(root.get("planner"), PlannerType.fromValue(value))));

        // Ids have no blank or empty check; any non-null value is matched with equality.
        Optional.ofNullable(criteriaDto.getSqlId())
                .ifPresent(value -> predicates.add(criteriaBuilder.equal(root.get("sqlId"), value)));

        Optional.ofNullable(criteriaDto.getSessionId())
                .ifPresent(value -> predicates.add(criteriaBuilder.equal(root.get("sessionId"), value)));

        // The helper may return several predicates for the tag collection, so addAll is used
        // instead of add.
        Optional.ofNullable(criteriaDto.getTags())
                .filter(tags -> !tags.isEmpty())
                .ifPresent(tags -> predicates.addAll(
                        CriteriaPredicateFactoryUtils.getJsonbTagsPredicates(tags, criteriaBuilder, root)));

        // Comment matching mirrors username: blank is skipped, otherwise the ILike helper is
        // applied.
        Optional.ofNullable(criteriaDto.getComment())
                .filter(value -> !value.isBlank())
                .ifPresent(value -> predicates.add(
                        CriteriaPredicateFactoryUtils.getILikePredicate(criteriaBuilder, root.get("comment"), value)));

        // The list order follows the steps above; callers get a mutable ArrayList.
        return predicates;
    }
}
