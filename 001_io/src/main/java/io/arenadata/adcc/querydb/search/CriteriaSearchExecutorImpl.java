package io.arenadata.adcc.querydb.search;

import io.arenadata.adcc.common.exception.NotAllowedMissingPredicatesException;

import jakarta.persistence.EntityManager;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.Path;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Criteria search over the JPA EntityManager. A provider that refuses to build predicates
 * (NotAllowedMissingPredicatesException: the user may see no cluster) gives an empty result.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class CriteriaSearchExecutorImpl implements CriteriaSearchExecutor {
    private static final String DESC = "DESC";

    private final EntityManager entityManager;

    @Override
    public <T> List<T> execute(final CriteriaDto<T> criteriaDto) {
        final CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        final CriteriaQuery<T> query = criteriaBuilder.createQuery(criteriaDto.getEntityClass());
        final Root<T> root = query.from(criteriaDto.getEntityClass());
        query.select(root);

        // Predicates are built first, so joins a provider adds are there when the sort path is
        // resolved below.
        try {
            Optional.ofNullable(criteriaDto.getPredicateProvider())
                    .map(provider -> provider.getPredicates(criteriaBuilder, root).toArray(new Predicate[0]))
                    .ifPresent(query::where);
        } catch (NotAllowedMissingPredicatesException e) {
            // The user may see nothing, so the query is not run unrestricted.
            log.trace("Predicates are missing for {}, nothing is selected", criteriaDto.getEntityClass().getSimpleName());
            return List.of();
        }

        Optional.ofNullable(criteriaDto.getSortColumn())
                .map(column -> getPath(root, column))
                .map(path -> DESC.equalsIgnoreCase(criteriaDto.getSortDirection())
                        ? criteriaBuilder.desc(path)
                        : criteriaBuilder.asc(path))
                .ifPresent(query::orderBy);

        final TypedQuery<T> typedQuery = entityManager.createQuery(query);
        Optional.ofNullable(criteriaDto.getOffset()).ifPresent(typedQuery::setFirstResult);
        Optional.ofNullable(criteriaDto.getLimit()).ifPresent(typedQuery::setMaxResults);
        return typedQuery.getResultList();
    }

    /**
     * Resolves a dotted attribute path. A step that names a join the predicates already made goes
     * through that join (so a left join keeps its rows); any other step is a plain attribute get.
     */
    private static Path<?> getPath(final Root<?> root, final String column) {
        Path<?> path = root;
        From<?, ?> from = root;
        for (String attribute : column.split("\\.")) {
            final Optional<? extends Join<?, ?>> join = from == null ? Optional.empty() : from.getJoins().stream()
                    .filter(it -> it.getAttribute().getName().equals(attribute))
                    .findFirst();
            if (join.isPresent()) {
                from = join.get();
                path = from;
            } else {
                path = path.get(attribute);
                from = null;
            }
        }
        return path;
    }
}
