/*
 * Builds JPA Criteria predicates that limit a query to the clusters and databases the logged-in
 * user may see. create reads the user's authorities and picks a cluster-to-databases map. That map
 * comes from the user's allowed names, from the requested clusters, or from all known clusters. It
 * rejects an empty map and turns the rest into one OR-of-ANDs predicate through
 * getClusterPredicate. Users holding neither the view-some nor the view-all authority are also
 * pinned to their own username.
 */
package io.arenadata.adcc.ui.domains.cluster.factory.impl;

import io.arenadata.adcc.common.exception.NotAllowedMissingPredicatesException;
import io.arenadata.adcc.ui.common.utils.Utils;
import io.arenadata.adcc.ui.domains.cluster.factory.ClusterPredicateFactory;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterIdDto;
import io.arenadata.adcc.ui.domains.cluster.service.ClusterService;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterDto;
import io.arenadata.adcc.ui.domains.user.service.ForbiddenUserDbNameService;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.Path;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class ClusterPredicateFactoryImpl implements ClusterPredicateFactory {

    /**
     * Supplies the per-user map of cluster id to allowed database names for the view-some branch.
     */
    private final ForbiddenUserDbNameService forbiddenUserDbNameService;
    /**
     * Source of every known cluster and its databases when a user without view-some sends no
     * cluster list.
     */
    private final ClusterService clusterService;

    @Override
    public Collection<Predicate> create(UserDetails loggedUser,
                                        CriteriaBuilder criteriaBuilder,
                                        Root<?> root,
                                        Collection<ClusterIdDto> clustersFromCriteria) {
        List<Predicate> predicates = new ArrayList<>();

        var authoritiesFromUserDetails = Utils.getAuthoritiesFromUserDetails(loggedUser);

        // Role names match case-insensitively. This authority wins over view-all, which is only
        // checked in the else branch.
        var isViewSomeQueries = authoritiesFromUserDetails.stream()
                .anyMatch(authority -> "ROLE_VIEW_SOME_QUERIES".equalsIgnoreCase(authority));
        if (isViewSomeQueries) {
            var allowedDbNamesByUsername = forbiddenUserDbNameService.getAllowedDbNamesByUsername(loggedUser.getUsername());

            // With requested clusters, keeps those that list at least one database and have an
            // allowed entry, then narrows each list to allowed names. For example, requested
            // {1:[a,b]} with allowed {1:[b,c]} gives {1:[b]}. A null request falls back to every
            // allowed cluster. Duplicate cluster ids in the request make toMap throw
            // IllegalStateException.
            var clusters = Optional.ofNullable(clustersFromCriteria)
                    .map(clusterIdDtos -> clusterIdDtos.stream()
                            .filter(clusterIdDto -> !clusterIdDto.getDatabases().isEmpty()&& allowedDbNamesByUsername.containsKey(clusterIdDto.getId()))
                            .collect(Collectors.toMap(ClusterIdDto::getId, clusterIdDto -> this.filterAllowedDbNames(allowedDbNamesByUsername, clusterIdDto))))
                    .orElse(allowedDbNamesByUsername);

            // An empty map, for example when every requested cluster was filtered out, ends the
            // call with NotAllowedMissingPredicatesException rather than returning no cluster
            // restriction.
            throwIfEmpty(clusters);

            predicates.add(getClusterPredicate(criteriaBuilder, root, clusters));

        } else {
            // Requested clusters are used as given, with no allowed-name check. A null request
            // uses every cluster from ClusterService with its databases.
            var clusters = Optional.ofNullable(clustersFromCriteria)
                    .<Map<Integer, Collection<String>>>map(clusterIdDtos -> clusterIdDtos.stream()
                        .collect(Collectors.toMap(ClusterIdDto::getId, ClusterIdDto::getDatabases)))
                    .orElse(clusterService.get().stream()
                        .collect(Collectors.toMap(ClusterDto::getId, ClusterDto::getDatabases)));

            throwIfEmpty(clusters);

            predicates.add(getClusterPredicate(criteriaBuilder, root, clusters));

            var isViewAllQueries = authoritiesFromUserDetails.stream()
                    .anyMatch(authority -> "ROLE_VIEW_ALL_QUERIES".equalsIgnoreCase(authority));
            // Without view-all, rows are further limited to those whose username equals the logged
            // user's.
            if (!isViewAllQueries) {
                predicates.add(criteriaBuilder.equal(root.get("username"), loggedUser.getUsername()));
            }
        }

        return predicates;
    }

    /**
     * The map lookup cannot miss here because the caller's containsKey filter runs first. The
     * requested order of names is kept.
     */
    private Collection<String> filterAllowedDbNames(Map<Integer, Collection<String>> allowedDbNamesByUsername, ClusterIdDto clusterIdDto) {
        Collection<String> allowedDbNames = allowedDbNamesByUsername.get(clusterIdDto.getId());
        return clusterIdDto.getDatabases().stream().filter(allowedDbNames::contains).collect(Collectors.toList());
    }

    private void throwIfEmpty(Map<Integer, Collection<String>> clusters) {
        if (clusters.isEmpty()) {
            throw new NotAllowedMissingPredicatesException();
        }
    }

    /**
     * Each map entry becomes (cluster = id AND database IN names), and entries are OR-ed. So
     * {1:[a,b],2:[c]} gives (cluster=1 AND database IN (a,b)) OR (cluster=2 AND database IN (c)).
     */
    private Predicate getClusterPredicate(CriteriaBuilder criteriaBuilder, Root<?> root, Map<Integer, Collection<String>> clusters) {
        List<Predicate> clusterPredicates = clusters.entrySet()
                .stream()
                .map(cluster -> criteriaBuilder.and(
                        criteriaBuilder.equal(getClusterId(root), cluster.getKey()),
                        root.get("database").in(cluster.getValue())))
                .collect(Collectors.toList());

        // If 1 predicate, than return it without "OR"
        if (clusterPredicates.size() == 1) {
            return clusterPredicates.get(0);
        }

        return criteriaBuilder.or(clusterPredicates.toArray(new Predicate[]{}));
    }

    /**
     * Query group rows map their cluster as an association, whose id is the cluster key; the
     * other rows hold the id itself.
     */
    private Path<?> getClusterId(Root<?> root) {
        Path<?> cluster = root.get("cluster");
        return Integer.class.equals(cluster.getJavaType()) ? cluster : cluster.get("id");
    }

}
