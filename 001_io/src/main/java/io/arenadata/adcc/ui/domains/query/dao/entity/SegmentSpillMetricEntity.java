/*
 * JPA mapping of the segment_spill_metric table, one row per query and segment, with spill size
 * and file count. Rows are keyed by queryid plus seg_id through SegmentSpillMetricEntityId, and
 * Lombok generates getters only.
 */
package io.arenadata.adcc.ui.domains.query.dao.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.IdClass;
import jakarta.persistence.Table;

import lombok.Getter;

@Getter
@Entity
@IdClass(SegmentSpillMetricEntityId.class)
@Table(name = "segment_spill_metric")
public class SegmentSpillMetricEntity {

  @Id
  @Column(name = "queryid")
  private Long queryId;

  @Id
  @Column(name = "seg_id")
  private Integer segId;

  @Column(name = "size")
  private Long spillSize;

  @Column(name = "num_files")
  private Integer numFiles;
}
