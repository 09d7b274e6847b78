package io.arenadata.adcc.querydb.query.comment;

public interface QueryCommentDao {
    /**
     * Stores the comment of entity.getQueryId(), replacing the one the query had.
     */
    void createOrUpdateQueryComment(QueryCommentEntity entity);

    /**
     * Removes the query's comment; nothing happens when it has none.
     */
    void deleteQueryComment(long queryId);
}
