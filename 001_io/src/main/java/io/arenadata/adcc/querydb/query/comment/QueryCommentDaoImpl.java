/*
 * Stores and removes the single user comment of a query through JPA: merge writes the row keyed by
 * query id, and a JPQL bulk delete removes it. Both methods are transactional.
 */
package io.arenadata.adcc.querydb.query.comment;

import jakarta.persistence.EntityManager;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@RequiredArgsConstructor
public class QueryCommentDaoImpl implements QueryCommentDao {
    private final EntityManager entityManager;

    @Override
    @Transactional
    public void createOrUpdateQueryComment(final QueryCommentEntity entity) {
        // merge inserts the row when the query has no comment yet and updates it otherwise.
        entityManager.merge(entity);
    }

    @Override
    @Transactional
    public void deleteQueryComment(final long queryId) {
        // A bulk delete does not load the entity and bypasses entities already held in the
        // persistence context; zero matching rows is not an error.
        entityManager.createQuery("DELETE FROM QueryCommentEntity c WHERE c.queryId = :queryId")
                .setParameter("queryId", queryId)
                .executeUpdate();
    }
}
