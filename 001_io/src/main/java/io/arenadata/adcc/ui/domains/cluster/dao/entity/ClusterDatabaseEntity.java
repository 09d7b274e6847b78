/*
 * Maps one row of the cluster_database table, identified jointly by cluster and database name, and
 * records whether metric export is switched on for that database.
 */
package io.arenadata.adcc.ui.domains.cluster.dao.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.IdClass;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "cluster_database")
@IdClass(ClusterDatabaseId.class)
@Getter
@AllArgsConstructor
@NoArgsConstructor
public class ClusterDatabaseEntity {
    @Id
    @Column(name = "cluster_id", nullable = false, unique = true)
    private Integer clusterId;

    @Id
    private String database;

    @Column(name = "export_metrics_enabled", nullable = false)
    private boolean isExportMetricsEnabled;
}
