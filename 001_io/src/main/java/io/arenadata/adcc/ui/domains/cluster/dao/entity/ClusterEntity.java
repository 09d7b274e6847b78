/*
 * Maps the cluster table and declares named queries that find the default cluster, set the
 * archived flag and replace the topology. Each cluster's per-database rows are loaded eagerly
 * through the cluster_id join column. Topology is stored as jsonb on both write paths: the field's
 * write transformer casts it on save, and the native setTopology query casts its parameter.
 */
package io.arenadata.adcc.ui.domains.cluster.dao.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.NamedNativeQuery;
import jakarta.persistence.NamedQueries;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.Collection;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.hibernate.annotations.ColumnTransformer;

@NamedQueries({
        // These bulk updates bypass the persistence context, so instances already loaded keep
        // their old values until they are refreshed.
        @NamedQuery(
                name = "Cluster.getDefault",
                query = "SELECT e FROM ClusterEntity e WHERE e.isDefault = true"
        ),
        @NamedQuery(
                name = "Cluster.setArchive",
                query = "UPDATE ClusterEntity e SET e.archived = :archived WHERE e.id = :id"
        )
})
@NamedNativeQuery(
        name = "Cluster.setTopology",
        query = "UPDATE adcc.cluster SET topology = cast(:topology as jsonb) WHERE id = :id"
)
@Entity
@Table(name = "cluster")
@Data
@NoArgsConstructor
public class ClusterEntity {
    // The join column is not insertable or updatable because ClusterDatabaseEntity's own clusterId
    // field writes it; this side only reads.
    @OneToMany(fetch = FetchType.EAGER)
    @JoinColumn(name = "cluster_id", referencedColumnName = "id", insertable = false, updatable = false)
    Collection<ClusterDatabaseEntity> databases;

    @Id
    @Column(name = "id")
    private Integer id;

    @Column(name = "cluster_name")
    private String clusterName;

    @Column(name = "jdbc_url")
    private String jdbcUrl;

    private String username;

    @Column(name = "encrypted_password")
    private String encryptedPassword;

    private boolean archived;

    @Column(name = "is_default")
    private boolean isDefault;

    @Column(columnDefinition = "jsonb")
    @ColumnTransformer(write = "?::jsonb")
    private String topology;

    @Column(name = "version")
    private Integer version;
}
