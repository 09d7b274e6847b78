/*
 * Stores per-user lists of database names keyed by cluster id, and pages through the usernames
 * that have such lists. Lookups, counts and deletes use JPQL on ForbiddenUserDbNameEntity, while
 * query builds a Criteria query on ForbiddenUsernameEntity. save replaces all of a user's rows: it
 * calls delete first and then inserts one native row per cluster. Nothing here opens a
 * transaction, so both steps of save run in the caller's.
 */
package io.arenadata.adcc.ui.domains.user.dao.impl;

import io.arenadata.adcc.ui.common.utils.CriteriaPredicateFactoryUtils;
import io.arenadata.adcc.ui.domains.user.dao.ForbiddenUserDbNameDao;
import io.arenadata.adcc.ui.domains.user.dao.entity.ForbiddenUserDbNameEntity;
import io.arenadata.adcc.ui.domains.user.dao.entity.ForbiddenUsernameEntity;
import io.arenadata.adcc.ui.domains.user.rest.dto.ForbiddenUserDbCriteriaDto;

import jakarta.persistence.EntityManager;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.val;

import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
public class ForbiddenUserDbNameDaoImpl implements ForbiddenUserDbNameDao {
    private final EntityManager entityManager;

    @Override
    public Collection<ForbiddenUserDbNameEntity> getAll() {
        return entityManager.createQuery("SELECT e FROM ForbiddenUserDbNameEntity e",
                ForbiddenUserDbNameEntity.class).getResultList();
    }

    @Override
    public Collection<ForbiddenUsernameEntity> query(final ForbiddenUserDbCriteriaDto criteriaDto) {
        val criteriaBuilder = entityManager.getCriteriaBuilder();
        // distinct(true) drops duplicate rows from the page.
        val criteria = criteriaBuilder.createQuery(ForbiddenUsernameEntity.class).distinct(true);

        val root = criteria.from(ForbiddenUsernameEntity.class);
        val usernamePath = root.<String>get("username");
        // The getILikePredicate filter is added only for a non-null, non-blank advancedUser;
        // otherwise every username matches.
        Optional.ofNullable(criteriaDto.getAdvancedUser())
                .filter(username -> !username.isBlank())
                .ifPresent(username -> criteria.where(
                        CriteriaPredicateFactoryUtils.getILikePredicate(criteriaBuilder, usernamePath, username)));
        // Any value other than DESC in any letter case sorts ascending. That includes null,
        // because equalsIgnoreCase is called on the literal.
        criteria.orderBy("DESC".equalsIgnoreCase(criteriaDto.getSortDirection()) ?
                        criteriaBuilder.desc(usernamePath) : criteriaBuilder.asc(usernamePath));
        // Offset and limit apply after sorting, so offset 40 with limit 20 returns the 41st to
        // 60th usernames in that order.
        return entityManager.createQuery(criteria).setMaxResults(criteriaDto.getLimit())
                .setFirstResult(criteriaDto.getOffset()).getResultList();
    }

    @Override
    public Collection<ForbiddenUserDbNameEntity> getByUsername(String username) {
        // Returns every row stored for this username, which save writes as one row per cluster;
        // the result is empty if there are none.
        return entityManager.createQuery("SELECT e FROM ForbiddenUserDbNameEntity e WHERE e.username = :username",
                        ForbiddenUserDbNameEntity.class)
                .setParameter("username", username)
                .getResultList();
    }

    @Override
    public long getCountByClusterId(final int clusterId) {
        // Counts rows, not database names, so a row holding several names counts once.
        return entityManager.createQuery("SELECT count(e) FROM ForbiddenUserDbNameEntity e WHERE e.clusterId = :clusterId",
                        Long.class)
                .setParameter("clusterId", clusterId)
                .getSingleResult();
    }

    @Override
    public void save(final String username, final Map<Integer, Set<String>> clusterDatabasesMap) {
        // Deleting first makes save a full replacement. Clusters missing from the new map lose
        // their rows, and an empty map leaves the user with none.
        delete(username);
        // The set is written as a PostgreSQL array literal and cast. Each name is double-quoted with
        // backslashes and double quotes escaped, so a set of db1 and db2 becomes "{"db1","db2"}",
        // and an empty set becomes "{}". Element order follows the set's
        // iteration order.
        clusterDatabasesMap.forEach((cluster, databases) ->
                entityManager.createNativeQuery(
                        "INSERT INTO {h-schema}forbidden_user_db_name (username, cluster_id, databases) VALUES " +
                                "(:username, :clusterId, CAST(:databases AS character varying[]))")
                        .setParameter("username", username)
                        .setParameter("clusterId", cluster)
                        .setParameter("databases", String.format("{%s}", databases.stream()
                                .map(db -> "\"" + db.replace("\\", "\\\\").replace("\"", "\\\"") + "\"")
                                .collect(Collectors.joining(","))))
                        .executeUpdate());
    }

    @Override
    public void delete(final String username) {
        // A bulk JPQL delete runs in the database and does not pass through entities already
        // loaded in the persistence context.
        entityManager.createQuery("DELETE FROM ForbiddenUserDbNameEntity e WHERE e.username = :username")
                .setParameter("username", username)
                .executeUpdate();
    }

    @Override
    public void deleteByClusterId(int clusterId) {
        // Removes every user's rows for one cluster, the same rows that getCountByClusterId
        // counts.
        entityManager.createQuery("DELETE FROM ForbiddenUserDbNameEntity e WHERE e.clusterId = :clusterId")
                .setParameter("clusterId", clusterId)
                .executeUpdate();
    }
}
