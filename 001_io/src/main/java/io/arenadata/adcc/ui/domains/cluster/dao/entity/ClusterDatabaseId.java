/*
 * Composite key class for ClusterDatabaseEntity; Lombok's generated equals and hashCode over both
 * fields let JPA compare keys.
 */
package io.arenadata.adcc.ui.domains.cluster.dao.entity;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
class ClusterDatabaseId implements Serializable {
    private static final long serialVersionUID = 4678582772097844060L;
    private Integer clusterId;
    private String database;
}
