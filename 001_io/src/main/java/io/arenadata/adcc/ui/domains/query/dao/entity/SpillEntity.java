/*
 * JPA mapping of the spill table, holding a query id stored as text with a timestamp, segment,
 * slice and spill amount. Only queryid is marked as the identifier.
 */
package io.arenadata.adcc.ui.domains.query.dao.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.sql.Timestamp;

import lombok.Getter;

@Getter
@Entity
@Table(name = "spill")
public class SpillEntity {
  @Id
  @Column(name = "queryid")
  private String queryId;

  private Timestamp stamp;

  @Column(name = "segid")
  private Integer segId;

  private Integer slice;

  private Long spill;
}
