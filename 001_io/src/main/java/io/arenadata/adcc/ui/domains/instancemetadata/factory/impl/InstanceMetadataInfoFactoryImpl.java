/*
 * Turns the applications read from the service registry into one UI summary of every component
 * instance. create indexes the applications by name and maps each kind's instances through a
 * per-kind helper, most of which share getInstanceMetadataInfo for the common fields; most lists
 * are then sorted by a text key. It also sums export counters over the schedulers and load figures
 * over the agents and over the servers. Only agents whose cluster matches a non-archived cluster
 * from ClusterService are kept. A missing application kind gives an empty list, except the ADBM
 * manager, which gives a single DOWN placeholder.
 */
package io.arenadata.adcc.ui.domains.instancemetadata.factory.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;

import io.arenadata.adcc.common.CommonConfiguration;
import io.arenadata.adcc.common.dto.ExportCounterDto;
import io.arenadata.adcc.common.dto.LoadRatioInfo;
import io.arenadata.adcc.common.dto.LoadRatioInfoDto;
import io.arenadata.adcc.common.mapper.ExportCounterMapper;
import io.arenadata.adcc.common.mapper.LoadRatioInfoMapper;
import io.arenadata.adcc.common.model.ApplicationNames;
import io.arenadata.adcc.common.util.StringUtil;
import io.arenadata.adcc.ui.common.adb.service.dto.AdbClusterInfoDto;
import io.arenadata.adcc.ui.domains.cluster.service.ClusterService;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterDto;
import io.arenadata.adcc.ui.domains.instancemetadata.factory.InstanceMetadataInfoFactory;
import io.arenadata.adcc.ui.domains.instancemetadata.rest.dto.AdbmAgentInstanceMetadataInfo;
import io.arenadata.adcc.ui.domains.instancemetadata.rest.dto.AdbmCoreMetadataInfo;
import io.arenadata.adcc.ui.domains.instancemetadata.rest.dto.AgentInstanceMetadataInfo;
import io.arenadata.adcc.ui.domains.instancemetadata.rest.dto.InstanceMetadataInfo;
import io.arenadata.adcc.ui.domains.instancemetadata.rest.dto.InstancesMetadataInfoUIDto;
import io.arenadata.adcc.ui.domains.instancemetadata.rest.dto.LoadRatioWrapDto;
import io.arenadata.adcc.ui.domains.instancemetadata.rest.dto.PxfServiceInstanceMetadataInfo;
import io.arenadata.adcc.ui.domains.instancemetadata.rest.dto.SchedulerInstanceMetadataInfo;
import io.arenadata.adcc.ui.domains.instancemetadata.rest.dto.ServerInstanceMetadataInfo;
import io.arenadata.adcc.ui.domains.instancemetadata.rest.dto.UIServerInstanceMetadataInfo;
import io.arenadata.adcc.ui.domains.instancemetadata.rest.enums.AdbmInstanceMetadataType;
import io.arenadata.adcc.ui.domains.instancemetadata.rest.enums.InstanceStatus;
import io.arenadata.discovery.RegistryApplicationModel;
import io.arenadata.grpc.components.InstanceMetadataType;
import io.swagger.v3.core.util.Json;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalLong;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class InstanceMetadataInfoFactoryImpl implements InstanceMetadataInfoFactory {
    /**
     * The anonymous subclass keeps the generic list type for Jackson, so elements come back as
     * AdbClusterInfoDto rather than as maps.
     */
    private static final TypeReference<List<AdbClusterInfoDto>> ADB_VERSION_TYPE_REF = new TypeReference<>() {};

    /**
     * Shared single entry returned in place of a version list when the metadata cannot be parsed,
     * so the UI shows an error row instead of the whole call failing.
     */
    private static final AdbClusterInfoDto ERROR_CLUSTERS =
            new AdbClusterInfoDto("clusters", null, "Error getting versions of adb clusters");
    /**
     * Injected from config.pxf-endpoint and appended as the path of each PXF instance address.
     */
    private final String pxfEndpoint;
    private final ClusterService clusterService;

    /**
     * Constructor injection; Spring cannot create the bean if the endpoint property cannot be
     * resolved.
     */
    public InstanceMetadataInfoFactoryImpl(@Value("${config.pxf-endpoint}") final String pxfEndpoint,
                                           final ClusterService clusterService) {
        this.pxfEndpoint = pxfEndpoint;
        this.clusterService = clusterService;
    }

    @Override
    public InstancesMetadataInfoUIDto create(final Collection<RegistryApplicationModel.Application> applications) {
        // Collectors.toMap throws IllegalStateException if two applications share a name, so names
        // must be unique in the input.
        final Map<String, Collection<RegistryApplicationModel.Application.Instance>> applicationMap = applications
                .stream()
                .collect(Collectors.toMap(RegistryApplicationModel.Application::getName,
                        RegistryApplicationModel.Application::getInstancesList));

        // Sort keys are compared as text, so a null port reads as "null", and on one host port
        // 10000 sorts before 9090.
        final Collection<UIServerInstanceMetadataInfo> uiServers = Optional.ofNullable(
                applicationMap.get(ApplicationNames.ADCC_UI_SERVER.getValue()))
                .map(instances -> instances.stream()
                        .map(this::getUIServerInstanceMetadataInfo)
                        .sorted(Comparator.comparing(info -> info.getHostName() + info.getGrpcPort()))
                        .toList())
                .orElseGet(List::of);

        final Collection<SchedulerInstanceMetadataInfo> schedulers = Optional.ofNullable(
                applicationMap.get(ApplicationNames.ADCC_SCHEDULER.getValue()))
                .map(instances -> instances.stream()
                        .map(this::getSchedulerBackendInstanceMetadataInfo)
                        .sorted(Comparator.comparing(info -> info.getHostName() + info.getGrpcPort()))
                        .toList())
                .orElseGet(List::of);

        // PXF services sort by the cluster and host concatenated into one string, so a null
        // cluster reads as "null".
        final Collection<PxfServiceInstanceMetadataInfo> pxfServices = Optional.ofNullable(
                applicationMap.get(ApplicationNames.PXF_SERVICE.getValue()))
                .map(instances -> instances.stream()
                        .map(this::getPxfServiceInstanceMetadataInfo)
                        .sorted(Comparator.comparing(info -> info.getCluster() + info.getHostName()))
                        .toList())
                .orElseGet(List::of);

        // Summed only over the schedulers; with none registered, every total is zero.
        final ExportCounterDto exportTotalCount = getExportAggregatedCount(schedulers.stream()
                .map(SchedulerInstanceMetadataInfo::getExportCounterDto)
                .toList());

        // Queried on every create call; the set holds the ids of clusters that are not archived.
        final Collection<Integer> activeClusters = clusterService.get().stream()
                .filter(cluster -> !cluster.isArchived())
                .map(ClusterDto::getId)
                .collect(Collectors.toUnmodifiableSet());

        // The agent's cluster metadata is passed through
        // StringUtil.getHashcodeFromLowerCaseString, and the agent is kept only if the result
        // equals an active cluster id, so agents of archived or unknown clusters drop out of both
        // the list and its totals.
        final Collection<AgentInstanceMetadataInfo> agents = Optional.ofNullable(
                        applicationMap.get(ApplicationNames.ADCC_AGENT.getValue()))
                .map(instances -> instances.stream()
                        .filter(instance ->
                                activeClusters.contains(
                                        StringUtil.getHashcodeFromLowerCaseString(
                                                instance.getMetadataMap().get(InstanceMetadataType.CLUSTER.getValue())
                                        )))
                        .map(this::getAgentInstanceMetadataInfo)
                        .sorted(Comparator.comparing(info -> info.getClusterName() + info.getHostName()))
                        .toList())
                .orElseGet(List::of);

        final LoadRatioWrapDto<AgentInstanceMetadataInfo> agentsDto = new LoadRatioWrapDto<>(
                agents,
                getTotalCount(agents.stream().map(AgentInstanceMetadataInfo::getLoadRatioInfo)
                        .toList()));

        final Collection<ServerInstanceMetadataInfo> servers = Optional.ofNullable(
                applicationMap.get(ApplicationNames.ADCC_SERVER.getValue()))
                .map(instances -> instances.stream()
                        .map(this::getServerInstanceMetadataInfo)
                        .sorted(Comparator.comparing(info -> info.getHostName() + info.getGrpcPort()))
                        .toList())
                .orElseGet(List::of);

        // Server totals are computed the same way, over all registered servers with no cluster
        // filter.
        final LoadRatioWrapDto<ServerInstanceMetadataInfo> serversDto = new LoadRatioWrapDto<>(
                servers,
                getTotalCount(servers.stream().map(ServerInstanceMetadataInfo::getLoadRatioInfo)
                        .toList()));

        // ADBM agents and managers keep the registry's instance order and are not sorted.
        final Collection<AdbmAgentInstanceMetadataInfo> adbmAgents = Optional.ofNullable(
                applicationMap.get(ApplicationNames.ADBM_AGENT.getValue()))
                .map(instances -> instances.stream()
                        .map(this::getAdbmAgentInstanceMetadataInfo)
                        .toList())
                .orElseGet(List::of);

        // orElse applies only when no manager application exists; a registered application with no
        // instances gives an empty list, not the placeholder.
        final Collection<AdbmCoreMetadataInfo> adbmServers = Optional.ofNullable(
                applicationMap.get(ApplicationNames.ADBM_MANAGER.getValue()))
                .map(instances -> instances.stream()
                        .map(this::getAdbmCoreMetadataInfo)
                        .toList())
                .orElse(List.of(new AdbmCoreMetadataInfo(null, null, null, InstanceStatus.DOWN)));

        return new InstancesMetadataInfoUIDto(agentsDto, adbmAgents, adbmServers, serversDto, uiServers,
                schedulers, pxfServices, exportTotalCount);
    }

    /**
     * Adds each counter field as an int across all schedulers, and an empty collection gives all
     * zeros; each field streams the collection again, so there is one pass per field.
     */
    private ExportCounterDto getExportAggregatedCount(final Collection<ExportCounterDto> counterDtoCollection) {
        return new ExportCounterDto(
                counterDtoCollection.stream().mapToInt(ExportCounterDto::getQuery).sum(),
                counterDtoCollection.stream().mapToInt(ExportCounterDto::getQueryError).sum(),
                counterDtoCollection.stream().mapToInt(ExportCounterDto::getQueryClusterSystemMetrics).sum(),
                counterDtoCollection.stream().mapToInt(ExportCounterDto::getTransaction).sum(),
                counterDtoCollection.stream().mapToInt(ExportCounterDto::getResgroupConfigAudit).sum(),
                counterDtoCollection.stream().mapToInt(ExportCounterDto::getResgroupStatus).sum(),
                counterDtoCollection.stream().mapToInt(ExportCounterDto::getResgroupStatusPerSegment).sum(),
                counterDtoCollection.stream().mapToInt(ExportCounterDto::getResgroupStatusPerHost).sum(),
                counterDtoCollection.stream().mapToInt(ExportCounterDto::getAuditAuth).sum(),
                counterDtoCollection.stream().mapToInt(ExportCounterDto::getAuditAuthAdb).sum(),
                counterDtoCollection.stream().mapToInt(ExportCounterDto::getAuditOperation).sum(),
                counterDtoCollection.stream().mapToInt(ExportCounterDto::getClusterCount).sum(),
                counterDtoCollection.stream().mapToInt(ExportCounterDto::getSession).sum(),
                counterDtoCollection.stream().mapToInt(ExportCounterDto::getRelationStatistic).sum(),
                counterDtoCollection.stream().mapToInt(ExportCounterDto::getWaitEvent).sum());
    }

    /**
     * Merges per-instance load figures: total and last-processed counts are summed as longs, the
     * last-handled time is the latest non-null one, the three counter maps are merged by key, and
     * the interval is averaged.
     */
    private LoadRatioInfoDto getTotalCount(final Collection<LoadRatioInfoDto> loadRatioInfoUIDtoCollection) {

        // Null times are dropped before max, so an instance that never handled a message does not
        // hide the others; if all times are null, the result field is null.
        final OptionalLong lastHandledMessageAt = loadRatioInfoUIDtoCollection.stream()
                .filter(ratioInfoItem -> ratioInfoItem.getLastHandledMessageAt() != null)
                .mapToLong(LoadRatioInfoDto::getLastHandledMessageAt)
                .max();


        // The average interval is cut to an int, so intervals of 10 and 15 seconds give 12.5 and
        // then 12; with no instances it is 0.
        return new LoadRatioInfoDto(
                loadRatioInfoUIDtoCollection.stream().mapToLong(LoadRatioInfo::getTotal).sum(),
                loadRatioInfoUIDtoCollection.stream().mapToLong(LoadRatioInfo::getLastProcessedMessages).sum(),
                lastHandledMessageAt.isEmpty() ? null : lastHandledMessageAt.getAsLong(),
                getCounterMap(loadRatioInfoUIDtoCollection.stream()
                        .map(LoadRatioInfoDto::getInCounters).toList()),
                getCounterMap(loadRatioInfoUIDtoCollection.stream()
                        .map(LoadRatioInfoDto::getOutCounters).toList()),
                getCounterMap(loadRatioInfoUIDtoCollection.stream()
                        .map(LoadRatioInfoDto::getFailedCounters).toList()),
                (int) loadRatioInfoUIDtoCollection.stream().mapToLong(LoadRatioInfoDto::getIntervalSec)
                        .average().orElse(0.0)
        );
    }

    /**
     * Flattens all maps and sums the values per key, so {a=1, b=2} and {a=3} give {a=4, b=2}; a
     * key missing from some maps just gets fewer addends.
     */
    private Map<String, Long> getCounterMap(final Collection<Map<String, Long>> counters) {
        return counters.stream()
                .flatMap(map -> map.entrySet().stream())
                .collect(Collectors.groupingBy(Map.Entry::getKey,
                        Collectors.collectingAndThen(Collectors.mapping(Map.Entry::getValue,
                                Collectors.toUnmodifiableList()),
                                values -> values.stream().mapToLong(Long::longValue).sum())));
    }

    /**
     * The cluster field is the raw metadata text, the same value that create hashed to filter the
     * agents.
     */
    private AgentInstanceMetadataInfo getAgentInstanceMetadataInfo(
            final RegistryApplicationModel.Application.Instance instance) {
        final Map<String, String> metadata = instance.getMetadataMap();
        return new AgentInstanceMetadataInfo(getInstanceMetadataInfo(instance),
                metadata.get(InstanceMetadataType.CLUSTER.getValue()),
                LoadRatioInfoMapper.getLoadRatioInfoDto(metadata));
    }

    /**
     * Ports are parsed with Integer.valueOf: an absent entry gives null, while non-numeric text
     * throws NumberFormatException out of create.
     */
    private ServerInstanceMetadataInfo getServerInstanceMetadataInfo(
            final RegistryApplicationModel.Application.Instance instance) {
        final Map<String, String> metadata = instance.getMetadataMap();
        return new ServerInstanceMetadataInfo(getInstanceMetadataInfo(instance),
                Optional.ofNullable(metadata.get(InstanceMetadataType.GRPC_PORT.getValue()))
                        .map(Integer::valueOf).orElse(null),
                Optional.ofNullable(metadata.get(InstanceMetadataType.HTTP_PORT.getValue()))
                        .map(Integer::valueOf).orElse(null),
                LoadRatioInfoMapper.getLoadRatioInfoDto(metadata),
                metadata.get(InstanceMetadataType.SERVER_ROLES.getValue()));
    }

    /**
     * Besides the common fields and ports, carries the ADB cluster versions that getAdbVersion
     * parses from this instance's metadata.
     */
    private UIServerInstanceMetadataInfo getUIServerInstanceMetadataInfo(
            final RegistryApplicationModel.Application.Instance instance) {
        final Map<String, String> metadata = instance.getMetadataMap();
        return new UIServerInstanceMetadataInfo(getInstanceMetadataInfo(instance),
                Optional.ofNullable(metadata.get(InstanceMetadataType.GRPC_PORT.getValue()))
                        .map(Integer::valueOf).orElse(null),
                Optional.ofNullable(metadata.get(InstanceMetadataType.HTTP_PORT.getValue()))
                        .map(Integer::valueOf).orElse(null),
                getAdbVersion(instance));
    }

    /**
     * Its export counters feed the scheduler totals computed in create.
     */
    private SchedulerInstanceMetadataInfo getSchedulerBackendInstanceMetadataInfo(
            final RegistryApplicationModel.Application.Instance instance) {
        final Map<String, String> metadata = instance.getMetadataMap();
        return new SchedulerInstanceMetadataInfo(getInstanceMetadataInfo(instance),
                Optional.ofNullable(metadata.get(InstanceMetadataType.GRPC_PORT.getValue()))
                        .map(Integer::valueOf).orElse(null),
                Optional.ofNullable(metadata.get(InstanceMetadataType.HTTP_PORT.getValue()))
                        .map(Integer::valueOf).orElse(null),
                ExportCounterMapper.getExportCounterDto(metadata));
    }

    /**
     * The address is built only when an HTTP port is present; host "h1", port 5888 and endpoint
     * "pxf" give "h1:5888/pxf", and with no port it is null.
     */
    private PxfServiceInstanceMetadataInfo getPxfServiceInstanceMetadataInfo(
            final RegistryApplicationModel.Application.Instance instance) {
        final Map<String, String> metadata = instance.getMetadataMap();
        final InstanceMetadataInfo info = getInstanceMetadataInfo(instance);
        return new PxfServiceInstanceMetadataInfo(info,
                metadata.get(InstanceMetadataType.CLUSTER.getValue()),
                Optional.ofNullable(metadata.get(InstanceMetadataType.HTTP_PORT.getValue()))
                        .map(Integer::valueOf)
                        .map(port -> String.format("%s:%d/%s", instance.getHostName(), port, pxfEndpoint))
                        .orElse(null));
    }

    /**
     * The id and host come from the registry record, while the name, version and status come from
     * metadata.
     */
    private InstanceMetadataInfo getInstanceMetadataInfo(
            final RegistryApplicationModel.Application.Instance instance) {
        final Map<String, String> metadata = instance.getMetadataMap();

        // Uptime is the shared clock's current millis minus the service-up timestamp, so 61000 -
        // 1000 = 60000; a timestamp of zero or less gives 0 instead of the whole clock value.
        return new InstanceMetadataInfo(
                instance.getInstanceId(),
                metadata.get(InstanceMetadataType.NAME.getValue()),
                instance.getHostName(),
                metadata.get(InstanceMetadataType.VERSION.getValue()),
                metadata.get(InstanceMetadataType.STATUS.getValue()),
                instance.getServiceUpTimestamp() > 0
                        ? CommonConfiguration.SYSTEM_CLOCK.millis() - instance.getServiceUpTimestamp()
                        : 0L);
    }

    /**
     * Uses two host names: the one from ADBM metadata as the name, and the registry host in the
     * address, which reads "host:null" when the gRPC port entry is absent.
     */
    private AdbmAgentInstanceMetadataInfo
    getAdbmAgentInstanceMetadataInfo(final RegistryApplicationModel.Application.Instance instance) {
        final Map<String, String> metadata = instance.getMetadataMap();
        return new AdbmAgentInstanceMetadataInfo(metadata.get(AdbmInstanceMetadataType.HOST_NAME.getValue()),
                instance.getHostName() + ":" + metadata.get(AdbmInstanceMetadataType.GRPC_PORT.getValue()),
                metadata.get(AdbmInstanceMetadataType.VERSION.getValue()),
                metadata.get(AdbmInstanceMetadataType.ADB_CLUSTER_NAME.getValue()));
    }

    /**
     * Unlike getInstanceMetadataInfo, this passes the raw service-up timestamp instead of an
     * uptime and marks every registered manager UP.
     */
    private AdbmCoreMetadataInfo
    getAdbmCoreMetadataInfo(final RegistryApplicationModel.Application.Instance instance) {
        final Map<String, String> metadata = instance.getMetadataMap();
        return new AdbmCoreMetadataInfo(instance.getHostName() + ":"
                + metadata.get(AdbmInstanceMetadataType.GRPC_PORT.getValue()), instance.getServiceUpTimestamp(),
                metadata.get(AdbmInstanceMetadataType.VERSION.getValue()), InstanceStatus.UP);
    }

    /**
     * Returns null when the instance publishes no version entry and the parsed list when it does;
     * for malformed JSON it logs an error and returns the ERROR_CLUSTERS singleton.
     */
    private List<AdbClusterInfoDto> getAdbVersion(final RegistryApplicationModel.Application.Instance inst) {
        try {
            final String adbVersionStr = inst.getMetadataMap().get(InstanceMetadataType.ADB_VERSION.getValue());
            return adbVersionStr != null ? Json.mapper().readValue(adbVersionStr, ADB_VERSION_TYPE_REF) : null;
        } catch (final JsonProcessingException e) {
            log.error("Error getting the version of adb clusters: " + e.getMessage(), e);
            return List.of(ERROR_CLUSTERS);
        }
    }
}
