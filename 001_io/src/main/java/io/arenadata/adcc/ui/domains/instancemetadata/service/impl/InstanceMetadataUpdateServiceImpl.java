/*
 * On a fixed schedule, this service publishes the version of every non-archived cluster into this
 * application's Eureka instance metadata. update() serialises a list of per-cluster records to
 * JSON and stores it under the ADB_VERSION key, then re-registers the whole metadata map.
 * createAdbClusterInfos builds that list from clusterService, and createAdbClusterInfo turns one
 * cluster into one record. A failed version lookup becomes an error message inside its record, so
 * one unreachable cluster does not stop the refresh for the others.
 */
package io.arenadata.adcc.ui.domains.instancemetadata.service.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.netflix.appinfo.ApplicationInfoManager;

import io.arenadata.adcc.ui.common.adb.service.dto.AdbClusterInfoDto;
import io.arenadata.adcc.ui.domains.cluster.service.ClusterInfoService;
import io.arenadata.adcc.ui.domains.cluster.service.ClusterService;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterDto;
import io.arenadata.adcc.ui.domains.instancemetadata.service.InstanceMetadataUpdateService;
import io.arenadata.grpc.components.InstanceMetadataType;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class InstanceMetadataUpdateServiceImpl implements InstanceMetadataUpdateService {
    private final ClusterInfoService clusterInfoService;
    private final ClusterService clusterService;
    private final ApplicationInfoManager applicationInfoManager;
    private final ObjectMapper objectMapper;

    public InstanceMetadataUpdateServiceImpl(ClusterInfoService clusterInfoService, ClusterService clusterService, @Qualifier("eurekaApplicationInfoManager") ApplicationInfoManager applicationInfoManager, ObjectMapper objectMapper) {
        this.clusterInfoService = clusterInfoService;
        this.clusterService = clusterService;
        this.applicationInfoManager = applicationInfoManager;
        this.objectMapper = objectMapper;
    }

    @Override
    @SneakyThrows
    @Scheduled(fixedRateString = "${eureka.client.metadataRefreshFixedRateMs}")
    public void update() {
        // The map from getInfo() is changed in place and then passed back, so keys set elsewhere
        // are kept and only ADB_VERSION is overwritten.
        Map<String, String> metadata = applicationInfoManager.getInfo().getMetadata();

        String clusterVersionJsonStr = objectMapper.writeValueAsString(createAdbClusterInfos());
        metadata.put(InstanceMetadataType.ADB_VERSION.getValue(), clusterVersionJsonStr);
        applicationInfoManager.registerAppMetadata(metadata);

        log.info("Refreshed adb cluster versions");
    }

    /**
     * Archived clusters are dropped. With no clusters left, the list serialises to an empty JSON
     * array rather than being skipped.
     */
    private List<AdbClusterInfoDto> createAdbClusterInfos() {
        return clusterService.get()
                .stream()
                .filter(clusterDto -> !clusterDto.isArchived())
                .map(this::createAdbClusterInfo)
                .collect(Collectors.toList());
    }

    private AdbClusterInfoDto createAdbClusterInfo(ClusterDto cluster) {
        // If the lookup throws, version stays null and error holds the exception message, so the
        // cluster still appears in the list. If the lookup returns null, both fields are null.
        String version = null, error = null;
        try {
            version = clusterService.getVersion(cluster.getId());
        } catch (Exception e) {
            log.error("Error in getting adb cluster version", e);
            error = e.getMessage();
        }

        return new AdbClusterInfoDto(cluster.getName(), version, error);
    }
}
