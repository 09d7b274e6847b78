/*
 * Keeps an in-memory cache of cluster records stored through ClusterDao, and opens direct
 * connections through AdbDirectClusterOperationsSupport to check a connection and read the cluster
 * version, topology and database list before a record is created or updated. Write paths change
 * the DAO first, then replace the ClusterDto in clusterCache, and drop the cached per-cluster DAO
 * from AdbDaoProvider when the connection may have changed. Host lists and GUC values come from
 * two other caches that load on a miss and expire after a configured number of minutes. Archiving
 * writes the adcc.enable_metrics GUC, and fetchAndCreate archives other active clusters that share
 * the new cluster's server URL.
 */
package io.arenadata.adcc.ui.domains.cluster.service.impl;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adcc.adb.cluster.AdbClusterDao;
import io.arenadata.adcc.adb.cluster.AdbDirectClusterOperationsSupport;
import io.arenadata.adcc.adb.cluster.ClusterGucDto;
import io.arenadata.adcc.adb.cluster.DatabaseConnectionDto;
import io.arenadata.adcc.adb.cluster.SegmentEntity;
import io.arenadata.adcc.adb.core.AdbDaoProvider;
import io.arenadata.adcc.adb.resourcegroups.AdbResourceGroupDao;
import io.arenadata.adcc.common.enums.AdbVersion;
import io.arenadata.adcc.common.enums.cluster.ClusterGuc;
import io.arenadata.adcc.ui.common.adb.service.AdbUtilityService;
import io.arenadata.adcc.ui.common.exception.ResourceNotFoundException;
import io.arenadata.adcc.ui.common.exception.SetClusterGucCommandException;
import io.arenadata.adcc.ui.common.utils.Transformers;
import io.arenadata.adcc.ui.configuration.properties.CacheProperties;
import io.arenadata.adcc.ui.domains.cluster.dao.ClusterDao;
import io.arenadata.adcc.ui.domains.cluster.dao.dto.ClusterDaoDto;
import io.arenadata.adcc.ui.domains.cluster.dao.entity.ClusterDatabaseEntity;
import io.arenadata.adcc.ui.domains.cluster.dao.entity.ClusterEntity;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.DatabaseConnectionUIDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.FetchAndCreateClusterUIDto;
import io.arenadata.adcc.ui.domains.cluster.service.ClusterService;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterConnectionDto;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterDto;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterName;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterRequestDto;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterUpdateConnectionDto;
import io.arenadata.adcc.ui.domains.user.service.ForbiddenUserDbNameRemover;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import lombok.extern.slf4j.Slf4j;

import org.cache2k.Cache;
import org.cache2k.Cache2kBuilder;
import org.springframework.stereotype.Service;

import static io.arenadata.common.StorageVersion.StorageType.ADB;
import static io.arenadata.common.StorageVersion.find;
import static java.util.Objects.requireNonNull;
import static java.util.Optional.ofNullable;
import static java.util.function.Function.identity;
import static java.util.stream.Collectors.toMap;

@Slf4j
@Service
public class ClusterServiceImpl implements ClusterService {

    private final ClusterDao clusterDao;
    private final AdbClusterDao adbClusterDao;
    private final AdbResourceGroupDao adbResourceGroupDao;
    private final ForbiddenUserDbNameRemover forbiddenUserDbNameRemover;
    private final AdbUtilityService adbUtilityService;
    private final ObjectMapper mapper;
    private final AdbDirectClusterOperationsSupport directClusterOperations;
    private final AdbDaoProvider adbDaoProvider;
    /**
     * Keyed by cluster id, with no loader and no expiry. init, get, getById and each write path
     * fill it, and writes replace entries rather than removing them.
     */
    private final Cache<Integer, ClusterDto> clusterCache;
    /**
     * Loaded on a miss by loadClusterHosts and expired after the configured minutes. Nothing in
     * this class removes entries early, so host changes show only after expiry.
     */
    private final Cache<Integer, Collection<String>> clusterHostsCache;
    /**
     * The value is an Optional, so a GUC the cluster does not return is cached as empty and is not
     * queried again until the entry expires.
     */
    private final Cache<ClusterGucCacheKey, Optional<ClusterGucDto>> clusterGucsCache;

    public ClusterServiceImpl(ClusterDao clusterDao,
                              AdbClusterDao adbClusterDao,
                              AdbResourceGroupDao adbResourceGroupDao,
                              ForbiddenUserDbNameRemover forbiddenUserDbNameRemover,
                              AdbUtilityService adbUtilityService,
                              ObjectMapper mapper,
                              AdbDirectClusterOperationsSupport directClusterOperations,
                              AdbDaoProvider adbDaoProvider,
                              CacheProperties cacheProperties) {
        this.clusterDao = clusterDao;
        this.adbClusterDao = adbClusterDao;
        this.adbResourceGroupDao = adbResourceGroupDao;
        this.forbiddenUserDbNameRemover = forbiddenUserDbNameRemover;
        this.adbUtilityService = adbUtilityService;
        this.mapper = mapper;
        this.directClusterOperations = directClusterOperations;
        this.adbDaoProvider = adbDaoProvider;
        // The empty anonymous subclass lets Cache2kBuilder capture the generic key and value types
        // at runtime.
        clusterCache = new Cache2kBuilder<Integer, ClusterDto>() {
        }
                .name("clusterCache")
                .build();
        clusterHostsCache = new Cache2kBuilder<Integer, Collection<String>>() {
        }
                .name("clusterHostsCache")
                .expireAfterWrite(cacheProperties.getClusterHostsCache().getExpire(), TimeUnit.MINUTES)
                .loader(this::loadClusterHosts)
                .build();
        clusterGucsCache = new Cache2kBuilder<ClusterGucCacheKey, Optional<ClusterGucDto>>() {
        }
                .name("clusterGucsCache")
                .expireAfterWrite(cacheProperties.getClusterGucsCache().getExpire(), TimeUnit.MINUTES)
                .loader(this::loadClusterGuc)
                .build();
    }

    /**
     * Runs once after construction and loads every stored cluster into clusterCache. Stored
     * topology is refreshed only for non-archived clusters, and updateTopology logs topology
     * failures, so one unreachable cluster does not stop startup.
     */
    @PostConstruct
    public void init() {
        clusterDao.get().forEach(entity -> {
            final var dto = toDto(entity);
            clusterCache.put(dto.getId(), dto);

            if (!entity.isArchived()) {
                updateTopology(entity.getId());
            }
        });
    }

    /**
     * Any cached key counts as loaded. If only some clusters were cached, for example by getById,
     * this returns just those. The map view reflects later cache changes.
     */
    @Override
    public Collection<ClusterDto> get() {
        if (!clusterCache.keys().isEmpty()) {
            return clusterCache.asMap().values();
        }
        return clusterDao.get().stream()
                .map(this::toDto)
                .peek(dto -> clusterCache.put(dto.getId(), dto))
                .toList();
    }

    /**
     * Searches the cached clusters first. The DAO fallback finds a record missing from the cache
     * but does not add it to the cache.
     */
    @Override
    public ClusterDto getByName(final String clusterName) {
        return get().stream()
                .filter(cluster -> cluster.getName().equals(clusterName))
                .findAny()
                .or(() -> Optional.ofNullable(clusterDao.getByName(clusterName)).map(this::toDto))
                .orElseThrow(() -> new ResourceNotFoundException(String.format("Cluster with name %s doesn't exist", clusterName)));
    }

    /**
     * Double-checked lookup: the first read takes no lock, and the second read inside the lock
     * makes concurrent misses load from the DAO once. The lock is the shared clusterDao monitor,
     * so misses for different ids also wait on each other.
     */
    @Override
    public ClusterDto getById(final Integer clusterId) {
        ClusterDto clusterDto = clusterCache.get(clusterId);
        if (clusterDto != null) return clusterDto;

        synchronized (clusterDao) {
            clusterDto = clusterCache.get(clusterId);
            if (clusterDto != null) return clusterDto;

            final var dto = Optional.ofNullable(clusterDao.get(clusterId.intValue()))
                    .map(this::toDto)
                    .orElseThrow(() -> new ResourceNotFoundException(String.format("Cluster with id %s doesn't exist", clusterId)));
            clusterCache.put(clusterId, dto);

            return dto;
        }
    }

    /**
     * A cluster reporting no supported version raises IllegalArgumentException inside
     * validateAndExecute, and nothing is stored. No topology is passed, so the record starts with
     * a null topology.
     */
    @Override
    public void create(final ClusterRequestDto dto, Collection<String> databases) {
        directClusterOperations.validateAndExecute(Transformers.databaseConnectionDto(dto.getConnectionDto()), operations -> {
            operations.getAdbVersion()
                    .map(version -> create(toDaoDto(dto, null, version), databases))
                    .orElseThrow(() -> new IllegalArgumentException("Unsupported version of adb cluster"));
        });

    }

    /**
     * When the password is not being changed, the connection is rebuilt from the request's URL and
     * user plus the password held by the cached ClusterDto for this id. The version and topology
     * are then read live from the cluster before the record is updated.
     */
    @Override
    public void update(final int clusterId, final ClusterRequestDto dto) {
        ClusterConnectionDto connectionDto = dto.isChangePassword() ? dto.getConnectionDto() :
                new ClusterConnectionDto(dto.getConnectionDto().getJdbcUrl(), dto.getConnectionDto().getUsername(), getById(clusterId).getConnectionDto().getPassword());

        directClusterOperations.validateAndExecute(Transformers.databaseConnectionDto(connectionDto), operations -> {
            AdbVersion version = operations.getAdbVersion().orElseThrow(() -> new IllegalArgumentException("Unsupported version of adb cluster"));
            String topology = mapTopologyToString(operations.getClusterTopology());
            final ClusterEntity entity = clusterDao.update(clusterId, toDaoDto(dto, topology, version));
            // The cluster's DAO is built again, from the new connection, at its next use.
            adbDaoProvider.remove(clusterId);

            // The cached DTO is rebuilt from the updated entity, so the cache matches the stored
            // record.
            clusterCache.mutate(entity.getId(), entry -> entry.setValue(toDto(entity)));
        });
    }

    @Override
    public void updateDatabases(int clusterId, Collection<String> databases) {
        final ClusterEntity entity = clusterDao.updateDatabases(clusterId, databases);
        clusterCache.mutate(entity.getId(), entry -> entry.setValue(toDto(entity)));
    }

    /**
     * Returns false and changes nothing when clusterDao.existQueries reports queries for the
     * cluster. Otherwise it removes the forbidden user database names, the record, the cache entry
     * and the cached DAO, in that order.
     */
    @Override
    public boolean remove(final int clusterId) {
        if (clusterDao.existQueries(clusterId)) {
            return false;
        }
        forbiddenUserDbNameRemover.removeByClusterId(clusterId);
        clusterDao.remove(clusterId);
        clusterCache.remove(clusterId);
        adbDaoProvider.remove(clusterId);
        return true;
    }

    /**
     * Uses the connection from the request rather than the stored one. The stored password is used
     * only when the request does not change it.
     */
    @Override
    public Collection<String> fetchDatabases(final int clusterId, final ClusterUpdateConnectionDto dto) {
        return directClusterOperations.fetchClusterDatabases(getDatabaseConnectionDto(clusterId, dto));
    }

    @Override
    public Collection<String> getDatabases(final int clusterId) {
        // Called only for its side effect: it throws ResourceNotFoundException for an unknown id
        // before any cluster call is made.
        getById(clusterId);
        // A topology failure is only logged, so the database list is still returned.
        updateTopology(clusterId);
        return adbClusterDao.fetchClusterDatabases(clusterId);
    }

    @Override
    public String getVersion(final int clusterId) {
        // Checks the stored record directly, bypassing clusterCache.
        ClusterEntity clusterEntity = clusterDao.get(clusterId);
        if (clusterEntity != null) {
            return adbClusterDao.getClusterVersion(clusterId);
        } else {
            throw new ResourceNotFoundException(String.format("Cluster with id = %d not found", clusterId));
        }
    }

    @Override
    public String getVersion(final int clusterId, final ClusterUpdateConnectionDto dto) {
        return directClusterOperations.getClusterVersion(getDatabaseConnectionDto(clusterId, dto));
    }

    /**
     * When a cluster with this name exists, only its connection is updated and its archived flag
     * is kept. Otherwise the connection is validated and a new cluster is created, replacing
     * active clusters on the same server.
     */
    @Override
    public void fetchAndCreate(FetchAndCreateClusterUIDto dto) {
        final var clusterName = dto.getName();
        ClusterEntity clusterEntity = clusterDao.getByName(clusterName);
        if (clusterEntity != null) {
            final ClusterRequestDto clusterRequestDto = getClusterRequestDto(
                    clusterName, dto.getConnection(), clusterEntity.isArchived()
            );
            update(clusterEntity.getId(), clusterRequestDto);
            return;
        }

        final var connection = dto.getConnection();
        final ClusterRequestDto clusterRequestDto = getClusterRequestDto(clusterName, connection, false);

        directClusterOperations.validateAndExecute(
                new DatabaseConnectionDto(
                        connection.getUrl(),
                        connection.getUsername(),
                        connection.getPassword()), operations -> {

                    final var jdbcUrl = Optional.ofNullable(dto.getConnection().getUrl())
                            .filter(url -> !url.isBlank())
                            .map(url -> url.substring(0, url.lastIndexOf("/")))
                            .orElseThrow(() -> new IllegalArgumentException("Jdbc url can't be empty"));
                    AdbVersion version = operations.getAdbVersion().orElseThrow(() -> new IllegalArgumentException("Unsupported version of adb cluster"));
                    Collection<String> databases = operations.fetchClusterDatabases();

                    // AtomicBoolean is used because the forEach lambda cannot assign a local
                    // variable.
                    final var isDefault = new AtomicBoolean(false);
                    final var clusters = get();
                    clusters.stream()
                            .filter(cluster -> !cluster.isArchived())
                            .forEach(cluster -> {
                                final var clusterUrl = cluster.getConnectionDto().getJdbcUrl();
                                // Same comparison for stored clusters. A stored URL without "/"
                                // gives lastIndexOf -1, and substring then throws
                                // StringIndexOutOfBoundsException.
                                if (jdbcUrl.equals(clusterUrl.substring(0, clusterUrl.lastIndexOf("/")))) {
                                    if (cluster.isDefault()) isDefault.set(true);
                                    // Each matching active cluster is archived through
                                    // setArchived, which also turns its metrics GUC off.
                                    setArchived(cluster.getId(), true);
                                }
                            });
                    String topology = mapTopologyToString(operations.getClusterTopology());
                    final var entity = create(toDaoDto(clusterRequestDto, topology, version), databases);
                    // If any archived predecessor was the default, the default flag moves to the
                    // new cluster. This step runs only after the new record has an id.
                    if (isDefault.get()) setDefault(entity.getId());
                });
    }

    @Override
    public void updateConnectionByName(String clusterName, DatabaseConnectionUIDto connection) {
        // Throws ResourceNotFoundException for an unknown name. The existing archived flag is
        // kept.
        final var clusterDto = getByName(clusterName);
        final ClusterRequestDto clusterRequestDto = getClusterRequestDto(clusterName, connection, clusterDto.isArchived());

        update(clusterDto.getId(), clusterRequestDto);
    }

    @Override
    public Collection<String> getResourceGroups(final int clusterId) {
        // Existence check that throws ResourceNotFoundException for an unknown id.
        getById(clusterId);
        final Collection<String> resourceGroupsName = adbResourceGroupDao.getResourceGroups(clusterId);
        // Names are returned in natural string order.
        return resourceGroupsName.stream().sorted().toList();
    }

    @Override
    public ClusterName getClusterNameById(final int clusterId) {
        return getById(clusterId).getClusterName();
    }

    @Override
    public Collection<String> getClusterHosts(final int clusterId) {
        // On a miss the loader runs getById first, so an unknown id fails in the loader instead of
        // caching an empty host list.
        return clusterHostsCache.get(clusterId);
    }

    @Override
    public void setDefault(final int clusterId) {
        // The old default id is read before the DAO change, because afterwards it would already
        // point to the new cluster.
        final var oldClusterIdDefaultCluster = clusterDao.getIdOfDefaultCluster();
        clusterDao.setDefault(clusterId);
        if (oldClusterIdDefaultCluster != null && oldClusterIdDefaultCluster != clusterId) {
            // The cached DTOs are changed in place and put back, so the cache agrees with the DAO
            // without reloading.
            final var oldDefaultCluster = getById(oldClusterIdDefaultCluster);
            oldDefaultCluster.setDefault(false);
            clusterCache.put(oldDefaultCluster.getId(), oldDefaultCluster);
        }
        final var newDefaultCluster = getById(clusterId);
        newDefaultCluster.setDefault(true);
        clusterCache.put(newDefaultCluster.getId(), newDefaultCluster);
    }

    /**
     * Falls back to the DAO when no cached cluster is marked default. Returns null when no default
     * exists at all.
     */
    @Override
    public ClusterDto getDefault() {
        return get().stream()
                .filter(ClusterDto::isDefault)
                .findFirst().orElseGet(() ->
                        Optional.ofNullable(clusterDao.getDefault())
                                .map(this::toDto)
                                .orElse(null)
                );
    }

    /**
     * Unarchiving an active cluster does nothing, and archiving an already archived cluster
     * throws. Metrics are set to the opposite of value, so archiving writes "false" and
     * unarchiving writes "true".
     */
    @Override
    public void setArchived(final int id, final boolean value) {
        final var cluster = getById(id);
        if (!value && !cluster.isArchived()) {
            return;
        }
        if (value && cluster.isArchived()) {
            throw new IllegalArgumentException("Only active cluster can be archived");
        }
        // A failed GUC write is only logged, so the archived state still changes even when the
        // cluster is unreachable.
        try {
            adbUtilityService.writeGuc(cluster, "adcc.enable_metrics", String.valueOf(!value));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        clusterDao.setArchived(id, value);
        // withArchived supplies the DTO that replaces the cached entry, carrying the new flag.
        clusterCache.put(id, cluster.withArchived(value));
    }

    @Override
    public ClusterGucDto getClusterGuc(int clusterId, String guc, final String defaultValue) {
        final var key = new ClusterGucCacheKey(clusterId, guc);
        // The loader always returns an Optional, so requireNonNull guards only against a null from
        // the cache. An empty result gives a DTO with the caller's default and empty strings for
        // the other two fields; this fallback is not cached, so the warning is logged on every
        // call.
        ClusterGucDto clusterGucDto = requireNonNull(clusterGucsCache.get(key))
                .orElseGet(() -> {
                    log.warn("The requested guc '{}' from the cluster with id {} is not present or it is not possible to get its value. The default value '{}' will be used", guc, clusterId, defaultValue);
                    return new ClusterGucDto(guc, defaultValue, "", "");
                });

        log.debug("The requested guc from the cluster with id {}: {}", clusterId, clusterGucDto);
        return clusterGucDto;
    }

    /**
     * Reads only the configurable GUCs whose supported versions include this cluster's storage
     * version. A version unknown to StorageVersion.find throws SetClusterGucCommandException.
     */
    @Override
    public Collection<ClusterGucDto> getClusterGucs(int id) {
        final var cluster = getById(id);

        final var gucs = find(ADB, cluster.getVersion())
                .map(storageVersion -> ClusterGuc.configurable()
                        .stream()
                        .filter(guc -> guc.getSupportedVersions().contains(storageVersion))
                        .map(ClusterGuc::getName)
                        .collect(Collectors.toSet())
                ).orElseThrow(() -> new SetClusterGucCommandException("Cluster %s does not support any storage versions".formatted(id)));

        // Results are ordered by ClusterGuc.getIndexByName rather than by name or by cluster
        // order.
        return adbClusterDao.getClusterGucs(id, gucs).stream()
                .sorted(Comparator.comparing(it -> ClusterGuc.getIndexByName(it.getName())))
                .toList();
    }

    @Override
    public void setClusterGucs(int id, Map<String, String> gucs) {
        final var cluster = getById(id);

        // Keeps only requested names that are configurable for the cluster's version. Other
        // requested names are dropped silently.
        final var allowedGucs = find(ADB, cluster.getVersion())
                .map(storageVersion -> ClusterGuc.configurable()
                        .stream()
                        .filter(guc -> guc.getSupportedVersions().contains(storageVersion))
                        .map(ClusterGuc::getName)
                        .collect(Collectors.toSet())
                ).orElseThrow(() -> new SetClusterGucCommandException("Cluster %s does not support any storage versions".formatted(id)))
                .stream()
                .filter(gucs::containsKey)
                .collect(toMap(identity(), gucs::get));

        final Map<String, String> currentGucs = adbClusterDao.getClusterGucs(id, allowedGucs.keySet()).stream()
                .collect(toMap(ClusterGucDto::getName, ClusterGucDto::getValue));

        // Only GUCs whose current value exists and differs are applied. Example: request {a:"1",
        // b:"2"} with current {a:"1", b:"3"} applies only b; a GUC the cluster did not return is
        // skipped.
        final Map<String, String> gucsToApply = allowedGucs.entrySet().stream()
                .filter(guc -> ofNullable(currentGucs.get(guc.getKey()))
                        .filter(currentGucValue -> !currentGucValue.equals(guc.getValue()))
                        .isPresent())
                .collect(toMap(Map.Entry::getKey, Map.Entry::getValue));

        // Nothing is written when no value changed. clusterGucsCache is not cleared here, so
        // getClusterGuc can return the old value until the entry expires.
        try {
            if (!gucsToApply.isEmpty()) {
                adbUtilityService.writeGuc(cluster, gucsToApply);
            }
        } catch (SetClusterGucCommandException ce) {
            // The command exception is rethrown as is. Any other failure is logged and wrapped in
            // a RuntimeException whose message starts with "Failed to set cluster GUCs."
            throw ce;
        } catch (Exception e) {
            final var message = "Failed to set cluster GUCs. " + e.getMessage();
            log.error(message, e);
            throw new RuntimeException(message, e);
        }

    }

    /**
     * Builds a request from the UI connection fields, with the archived flag chosen by the caller.
     */
    private ClusterRequestDto getClusterRequestDto(final String clusterName,
                                                   final DatabaseConnectionUIDto connection,
                                                   boolean isArchived) {
        final var connectionDto = new ClusterConnectionDto(connection.getUrl(), connection.getUsername(), connection.getPassword());

        return new ClusterRequestDto(clusterName, connectionDto, isArchived, true);
    }

    /**
     * With a changed password the request is converted as is. Otherwise its URL and user are
     * combined with the password from the cached ClusterDto, and getById throws for an unknown id.
     */
    private DatabaseConnectionDto getDatabaseConnectionDto(final int clusterId, final ClusterUpdateConnectionDto dto) {
        return Optional.of(dto)
                .filter(ClusterUpdateConnectionDto::isPasswordChanged)
                .map(Transformers::databaseConnectionDto)
                .orElseGet(() -> new DatabaseConnectionDto(dto.getJdbcUrl(), dto.getUsername(), getById(clusterId).getConnectionDto().getPassword()));
    }

    /**
     * A null or blank password is stored as null. The topology may be null, as it is in create.
     */
    private ClusterDaoDto toDaoDto(final ClusterRequestDto input, String topology, AdbVersion version) {
        return new ClusterDaoDto(
                input.getName(),
                input.getConnectionDto().getJdbcUrl(),
                input.getConnectionDto().getUsername(),
                ofNullable(input.getConnectionDto().getPassword()).filter(password -> !password.isBlank()).orElse(null),
                input.isArchived(),
                input.isChangePassword(),
                topology,
                version
        );
    }

    /**
     * Database names are sorted. The connection carries no password, and topology is not copied
     * into the DTO.
     */
    private ClusterDto toDto(final ClusterEntity input) {
        return new ClusterDto(
                input.getId(),
                input.getClusterName(),
                input.getDatabases().stream().map(ClusterDatabaseEntity::getDatabase).sorted().toList(),
                new ClusterConnectionDto(input.getJdbcUrl(), input.getUsername(), null),
                input.isArchived(),
                input.isDefault(),
                input.getVersion()
        );
    }

    /**
     * Persists the record first, so the cache gets the DAO-assigned id.
     */
    private ClusterEntity create(final ClusterDaoDto dto, Collection<String> databases) {
        final ClusterEntity entity = clusterDao.create(dto, databases);
        clusterCache.put(entity.getId(), toDto(entity));
        return entity;
    }

    /**
     * A null topology leaves the stored value as it is. Any exception is logged as a warning with
     * its message only, so callers continue.
     */
    private void updateTopology(int clusterId) {
        try {
            final var topology = adbClusterDao.getClusterTopology(clusterId);
            if (topology == null) return;
            clusterDao.setTopology(clusterId, mapTopologyToString(topology));
        } catch (Exception e) {
            log.warn("Unable to get cluster topology for cluster with id {}. {}", clusterId, e.getMessage());
        }
    }

    /**
     * Produces a compact JSON array such as [{"segmentId":1,"hostname":"sdw1"}], one object per
     * segment in iteration order. A null input gives null, and an empty collection gives "[]".
     */
    private String mapTopologyToString(Collection<SegmentEntity> segments) {
        if (segments == null) return null;
        final var arrayNode = mapper.createArrayNode();

        segments.forEach(segment -> {
            final var jsonNode = mapper.createObjectNode();
            jsonNode
                    .put("segmentId", segment.getSegmentId())
                    .put("hostname", segment.getHostname());
            arrayNode.add(jsonNode);
        });
        return arrayNode.toString();
    }

    /**
     * Loader for clusterHostsCache. It runs the getById existence check before querying the
     * cluster.
     */
    private Collection<String> loadClusterHosts(final Integer clusterId) {
        getById(clusterId);
        return adbClusterDao.getClusterHosts(clusterId);
    }

    /**
     * Loader for clusterGucsCache. It asks the cluster for the single GUC and keeps the first
     * returned DTO, or an empty Optional when none is returned.
     */
    private Optional<ClusterGucDto> loadClusterGuc(final ClusterGucCacheKey key) {
        return adbClusterDao.getClusterGucs(key.clusterId, List.of(key.guc)).stream().findFirst();
    }

    /**
     * As a record, it gets equals and hashCode over both components, so the same cluster id and
     * GUC name share one cache entry.
     */
    record ClusterGucCacheKey(int clusterId, String guc) {}
}
