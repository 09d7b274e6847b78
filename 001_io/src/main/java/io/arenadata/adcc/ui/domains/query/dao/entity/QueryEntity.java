package io.arenadata.adcc.ui.domains.query.dao.entity;

import jakarta.persistence.Entity;
import jakarta.persistence.NamedQueries;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.Table;

/**
 * Plain query row without metrics, comment or child collections.
 */
@Entity
@Table(name = "query")
@NamedQueries({
        // queryid is an identity column, so the highest id is the session's last query.
        @NamedQuery(
                name = "QueryEntity.getIdBySession",
                query = "SELECT q.queryId FROM QueryEntity q WHERE q.cluster = :clusterId AND q.sessionId = :sessionId "
                        + "ORDER BY q.queryId DESC"
        ),
        @NamedQuery(
                name = "QueryEntity.getFinishAtByQueryId",
                query = "SELECT q.finishAt FROM QueryEntity q WHERE q.queryId = :queryId"
        )
})
public class QueryEntity extends AbstractQueryEntity {
}
