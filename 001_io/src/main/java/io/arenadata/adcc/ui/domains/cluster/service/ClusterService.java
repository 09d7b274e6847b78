/*
 * Declares the cluster operations the UI layer relies on: listing and lookup by id, name or
 * default flag, create, update and remove, connection checks that return database names or a
 * version, and reading or writing GUC settings. Most methods key on an int cluster id; only
 * getById takes a boxed Integer.
 */
package io.arenadata.adcc.ui.domains.cluster.service;

import io.arenadata.adcc.adb.cluster.ClusterGucDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.DatabaseConnectionUIDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.FetchAndCreateClusterUIDto;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterDto;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterName;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterRequestDto;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterUpdateConnectionDto;

import java.util.Collection;
import java.util.Map;

public interface ClusterService {

    Collection<ClusterDto> get();

    ClusterDto getByName(String name);

    ClusterDto getById(Integer id);

    /**
     * The database names are passed beside the request DTO rather than inside it.
     */
    void create(ClusterRequestDto clusterRequestDto, Collection<String> databases);

    void update(int id, ClusterRequestDto clusterRequestDto);

    boolean remove(int id);

    Collection<String> fetchDatabases(int id, ClusterUpdateConnectionDto clusterConnectionDto);

    /**
     * Takes only the id, unlike fetchDatabases, which also receives connection details to query
     * with.
     */
    Collection<String> getDatabases(int id);

    String getVersion(int id);

    /**
     * The version the given connection reports; like fetchDatabases, the stored password is used
     * unless passwordChanged is set.
     */
    String getVersion(int id, ClusterUpdateConnectionDto clusterConnectionDto);

    void fetchAndCreate(FetchAndCreateClusterUIDto fetchAndCreateClusterDto);

    /**
     * Keys on the cluster name and takes the UI-level DTO rather than ClusterUpdateConnectionDto.
     */
    void updateConnectionByName(String name, DatabaseConnectionUIDto databaseConnectionUIDto);

    Collection<String> getResourceGroups(int id);

    ClusterName getClusterNameById(int id);

    Collection<String> getClusterHosts(int id);

    void setDefault(int id);

    ClusterDto getDefault();

    void setArchived(int id, boolean isArchived);

    /**
     * Narrows to one database and one parameter name, while getClusterGucs takes only the id.
     */
    ClusterGucDto getClusterGuc(int id, String databaseName, String paramName);

    Collection<ClusterGucDto> getClusterGucs(int id);

    /**
     * Writes plain string pairs, whereas the readers return ClusterGucDto objects.
     */
    void setClusterGucs(int id, Map<String, String> gucs);

    void updateDatabases(int id, Collection<String> databases);
}
