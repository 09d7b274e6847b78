package io.arenadata.adcc.querydb.query.comment;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The user's comment on a query; a query has at most one. The query entities read it through
 * their secondary table query_comment joined on query_id.
 */
@Getter
@Setter
@NoArgsConstructor
@Entity
@Table(name = "query_comment")
public class QueryCommentEntity {
    @Id
    @Column(name = "query_id")
    private Long queryId;
    private String comment;
}
