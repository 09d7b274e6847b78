/*
 * Applies the METRICS config group by sending the spill-metric collection mode to the ADCC server
 * over gRPC; an empty result from the stub provider becomes AdccServerUnavailableException.
 */
package io.arenadata.adcc.ui.domains.job.service.impl;

import ADBCC.adccUpdateService.AdccUpdateServiceModel;

import io.arenadata.adcc.common.enums.appconfig.AppConfigGroupName;
import io.arenadata.adcc.common.enums.appconfig.AppConfigParamName;
import io.arenadata.adcc.ui.common.exception.AdccServerUnavailableException;
import io.arenadata.adcc.ui.common.grpc.provider.GrpcAdccServerStubProvider;
import io.arenadata.adcc.ui.domains.appconfig.service.AppConfigHandler;

import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class SpillCollectionModeHandler implements AppConfigHandler {

    private final GrpcAdccServerStubProvider grpcServiceStubProvider;

    @Override
    public void execute(Map<AppConfigParamName, Object> parameters) {
        grpcServiceStubProvider.execute(stub ->
                stub.updateSpillMetricCollectionMode(AdccUpdateServiceModel.SpillMetricCollectionModeUpdateRequest.newBuilder()
                        .setNewMode(AdccUpdateServiceModel.SpillMetricCollectionMode.valueOf((String) parameters.get(AppConfigParamName.SPILL_METRICS_COLLECTION_MODE)))
                        .build()))
                .orElseThrow(AdccServerUnavailableException::new);
    }

    @Override
    public AppConfigGroupName getGroup() {
        return AppConfigGroupName.METRICS;
    }

}
