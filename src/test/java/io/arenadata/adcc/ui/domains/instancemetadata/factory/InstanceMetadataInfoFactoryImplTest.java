/*
 * Tests how InstanceMetadataInfoFactoryImpl turns registry Application messages into the UI
 * metadata DTO. Helpers build protobuf applications and instances whose metadata maps carry a gRPC
 * port, or a cluster name plus a JSON load-ratio blob. The mocked ClusterService supplies the
 * registered clusters and their archived flags, which decide which agents are counted. One test
 * covers manager hosts and statuses, the other the filtering and aggregation of agent load ratios.
 */
package io.arenadata.adcc.ui.domains.instancemetadata.factory;

import io.arenadata.adcc.common.dto.LoadRatioInfoDto;
import io.arenadata.adcc.common.mapper.LoadRatioInfoMapper;
import io.arenadata.adcc.common.model.ApplicationNames;
import io.arenadata.adcc.common.util.StringUtil;
import io.arenadata.adcc.ui.domains.cluster.service.ClusterService;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterDto;
import io.arenadata.adcc.ui.domains.instancemetadata.factory.impl.InstanceMetadataInfoFactoryImpl;
import io.arenadata.adcc.ui.domains.instancemetadata.rest.dto.AdbmCoreMetadataInfo;
import io.arenadata.adcc.ui.domains.instancemetadata.rest.dto.AgentInstanceMetadataInfo;
import io.arenadata.adcc.ui.domains.instancemetadata.rest.dto.InstancesMetadataInfoUIDto;
import io.arenadata.adcc.ui.domains.instancemetadata.rest.enums.InstanceStatus;
import io.arenadata.discovery.RegistryApplicationModel.Application;
import io.arenadata.grpc.components.InstanceMetadataType;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

class InstanceMetadataInfoFactoryImplTest {

    private final ClusterService clusterService = mock(ClusterService.class);
    /**
     * Built with "pxf" and the mocked cluster service. JUnit creates a new test instance per
     * method by default, so each test gets a fresh mock.
     */
    private final InstanceMetadataInfoFactory factory = new InstanceMetadataInfoFactoryImpl("pxf", clusterService);

    /**
     * The application name is the enum's value string, and instances keep the order they are given
     * in.
     */
    private static Application application(ApplicationNames name, Application.Instance... instances) {
        return Application.newBuilder().setName(name.getValue()).addAllInstances(List.of(instances)).build();
    }

    private static Application.Instance instance(String host, Map<String, String> metadata) {
        // The host is used both as the instance id and as the host name.
        return Application.Instance.newBuilder().setInstanceId(host).setHostName(host).putAllMetadata(metadata).build();
    }

    private static Application.Instance agent(String host, String cluster, String loadRatio) {
        // The two keys are the ones the factory reads: the cluster name and the load-ratio JSON
        // under LoadRatioInfoMapper's key.
        return instance(host, Map.of(InstanceMetadataType.CLUSTER.getValue(), cluster,
                LoadRatioInfoMapper.LOAD_RATIO_INFO_KEY, loadRatio));
    }

    private static ClusterDto cluster(String name, boolean archived) {
        // The id is derived with StringUtil.getHashcodeFromLowerCaseString. The fifth argument is
        // the archived flag, and the remaining arguments are fixed.
        return new ClusterDto(StringUtil.getHashcodeFromLowerCaseString(name), name, List.of(), null, archived, false, 7);
    }

    @Test
    void registeredAdbmManagersAreUpAndNoManagerIsOneDownEntry() {
        // With no applications at all, the list still holds one entry: a null host with status
        // DOWN.
        assertThat(factory.create(List.of()).getAdbmServers())
                .extracting(AdbmCoreMetadataInfo::getHost, AdbmCoreMetadataInfo::getInstanceStatus)
                .containsExactly(tuple(null, InstanceStatus.DOWN));

        // Each manager is reported as host:grpc.port with status UP, in registration order, for
        // example "m1:9090".
        final InstancesMetadataInfoUIDto info = factory.create(List.of(application(ApplicationNames.ADBM_MANAGER,
                instance("m1", Map.of("grpc.port", "9090")), instance("m2", Map.of("grpc.port", "9091")))));
        assertThat(info.getAdbmServers())
                .extracting(AdbmCoreMetadataInfo::getHost, AdbmCoreMetadataInfo::getInstanceStatus)
                .containsExactly(tuple("m1:9090", InstanceStatus.UP), tuple("m2:9091", InstanceStatus.UP));
    }

    @Test
    void loadRatiosOfAgentsOfActiveClustersAreSummedAveragedAndMerged() {
        // c1 is active and c2 is archived.
        when(clusterService.get()).thenReturn(List.of(cluster("c1", false), cluster("c2", true)));

        // a2 names "C1" in upper case and a1 names "c1", and both count. a3 belongs to the
        // archived c2, and a4 names a cluster that is not registered.
        final InstancesMetadataInfoUIDto info = factory.create(List.of(application(ApplicationNames.ADCC_AGENT,
                agent("a2", "C1", """
                        {"total":20,"lastProcessedMessages":7,"inCounters":{"a":3},"intervalSec":15}"""),
                agent("a1", "c1", """
                        {"total":10,"lastProcessedMessages":5,"lastHandledMessageAt":100,
                         "inCounters":{"a":1,"b":2},"failedCounters":{"x":1},"intervalSec":10}"""),
                agent("a3", "c2", """
                        {"total":1000,"lastProcessedMessages":1000,"lastHandledMessageAt":900,"intervalSec":60}"""),
                agent("a4", "unknown", """
                        {"total":1000,"intervalSec":60}"""))));

        // Agents of archived or unregistered clusters are left out, also from the totals; the
        // cluster name is matched regardless of case.
        assertThat(info.getAgents().getInstances()).extracting(AgentInstanceMetadataInfo::getHostName)
                .containsExactlyInAnyOrder("a1", "a2");
        final LoadRatioInfoDto total = info.getAgents().getAggregatedLoadRatioInfo();
        // Only a1 and a2 count: total 10+20=30 and processed 5+7=12. lastHandledMessageAt is 100,
        // since a2 has none and a3's 900 is excluded. inCounters merge per key, giving a=1+3=4 and
        // b=2. failedCounters come only from a1. The interval average (10+15)/2=12.5 comes out as
        // 12.
        assertThat(total.getTotal()).isEqualTo(30);
        assertThat(total.getLastProcessedMessages()).isEqualTo(12);
        assertThat(total.getLastHandledMessageAt()).isEqualTo(100L);
        assertThat(total.getInCounters()).isEqualTo(Map.of("a", 4L, "b", 2L));
        assertThat(total.getFailedCounters()).isEqualTo(Map.of("x", 1L));
        assertThat(total.getIntervalSec()).isEqualTo(12);

        // No servers: zero totals and no last message time.
        final LoadRatioInfoDto servers = info.getServers().getAggregatedLoadRatioInfo();
        assertThat(servers.getTotal()).isZero();
        assertThat(servers.getLastHandledMessageAt()).isNull();
        assertThat(servers.getIntervalSec()).isZero();
    }
}
