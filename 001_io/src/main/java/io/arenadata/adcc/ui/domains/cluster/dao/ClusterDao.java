/*
 * Reads and writes cluster rows. Lookups go by id, by name, by the default flag, or by table
 * criteria with a predicate provider. Writes cover creation, updates, the database and
 * export-database lists, the archived flag, topology, the default cluster and removal.
 */
package io.arenadata.adcc.ui.domains.cluster.dao;

import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.arenadata.adcc.ui.domains.cluster.dao.dto.ClusterDaoDto;
import io.arenadata.adcc.ui.domains.cluster.dao.entity.ClusterEntity;

import java.util.Collection;

/**
 * Clusters and their database rows in the application's database.
 */
public interface ClusterDao {

    Collection<ClusterEntity> get();

    /**
     * The provider adds the row filters, for example the one built by
     * ClusterConnectionExtendedPredicateFactory from the list criteria.
     */
    Collection<ClusterEntity> get(TableCriteriaDto tableCriteriaDto, PredicateProvider<ClusterEntity> predicateProvider);

    /**
     * Null when no cluster has the id.
     */
    ClusterEntity get(int id);

    Integer getIdOfDefaultCluster();

    ClusterEntity getByName(String name);

    /**
     * The database names are given apart from the DTO, which holds only the row's own columns.
     */
    ClusterEntity create(ClusterDaoDto dto, Collection<String> databases);

    ClusterEntity update(int clusterId, ClusterDaoDto dto);

    ClusterEntity updateDatabases(int clusterId, Collection<String> newDatabases);

    void remove(int clusterId);

    boolean existQueries(int clusterId);

    void setDefault(int clusterId);

    ClusterEntity getDefault();

    void updateExportDatabases(int clusterId, Collection<String> databases);

    void setArchived(int id, boolean value);

    void setTopology(int id, String topology);
}
