/*
 * Fetches the application list from the registry over gRPC, builds the component overview through
 * the factory, then blanks out sections by role. Both public methods go through getApplications,
 * so each call makes a fresh registry request. Both fail with ServiceUnavailableException when the
 * registry call yields no result.
 */
package io.arenadata.adcc.ui.domains.instancemetadata.service.impl;

import com.google.protobuf.Empty;

import io.arenadata.adcc.common.model.ApplicationNames;
import io.arenadata.adcc.ui.common.exception.ServiceUnavailableException;
import io.arenadata.adcc.ui.domains.instancemetadata.factory.InstanceMetadataInfoFactory;
import io.arenadata.adcc.ui.domains.instancemetadata.rest.dto.InstancesMetadataInfoUIDto;
import io.arenadata.adcc.ui.domains.instancemetadata.service.InstanceMetadataService;
import io.arenadata.discovery.RegistryApplicationModel;

import java.util.Collection;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class InstanceMetadataServiceImpl implements InstanceMetadataService {
    /**
     * Sees the ADCC components: agents, servers, UI servers, schedulers and PXF services.
     */
    static final String VIEW_INFORMATION_PAGE = "ROLE_VIEW_INFORMATION_PAGE";
    /**
     * Sees the ADBM agents and managers.
     */
    static final String VIEW_INFORMATION_PAGE_ADBM = "ROLE_VIEW_INFORMATION_PAGE_ADBM";

    /**
     * Executes calls against the registry stubs that GrpcRegistryApplicationService keeps.
     */
    private final GrpcRegistryApplicationService registryService;
    private final InstanceMetadataInfoFactory instanceMetadataInfoFactory;

    @Override
    public InstancesMetadataInfoUIDto getInstancesMetadata(final List<String> authorities) {
        // The full overview is built before the role checks, so the registry is queried even when
        // the caller holds neither role.
        final InstancesMetadataInfoUIDto info = instanceMetadataInfoFactory.create(getApplications());
        // Authorities are matched as exact strings, including the ROLE_ prefix. Example:
        // [ROLE_VIEW_INFORMATION_PAGE_ADBM] gives adcc false and adbm true. Only adbmAgents and
        // adbmServers are filled, and the other six parts, aggregatedExportCount included, become
        // null.
        final boolean adcc = authorities.contains(VIEW_INFORMATION_PAGE);
        final boolean adbm = authorities.contains(VIEW_INFORMATION_PAGE_ADBM);
        // The parts the caller has no role for are left out (null).
        return new InstancesMetadataInfoUIDto(
                adcc ? info.getAgents() : null,
                adbm ? info.getAdbmAgents() : null,
                adbm ? info.getAdbmServers() : null,
                adcc ? info.getServers() : null,
                adcc ? info.getUiServers() : null,
                adcc ? info.getSchedulers() : null,
                adcc ? info.getPxfServices() : null,
                adcc ? info.getAggregatedExportCount() : null);
    }

    @Override
    public Collection<RegistryApplicationModel.Application.Instance> getAgentInstancesMetadata() {
        // Keeps only applications whose name equals the ADCC agent name and flattens their
        // instance lists into one unmodifiable list. The list is empty when no agent application
        // is registered.
        return getApplications().stream()
                .filter(application -> ApplicationNames.ADCC_AGENT.getValue().equals(application.getName()))
                .flatMap(application -> application.getInstancesList().stream())
                .toList();
    }

    /**
     * Asks any reachable registry; none reachable is reported as ServiceUnavailableException.
     */
    private Collection<RegistryApplicationModel.Application> getApplications() {
        // execute returns an Optional. An empty one is turned into ServiceUnavailableException,
        // and a present one is unwrapped to its application list.
        return registryService.execute(stub -> stub.getApplications(Empty.getDefaultInstance()))
                .map(RegistryApplicationModel.Applications::getApplicationsList)
                .orElseThrow(() -> new ServiceUnavailableException("Registry service is unavailable"));
    }
}
