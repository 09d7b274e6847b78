/*
 * Serves a plain-text endpoint that renders one load-rate metric line per agent instance and joins
 * the lines with newlines. getAgentGraphiteData fetches the instances from the service and passes
 * each one to getInstanceGraphiteData. That method converts the instance metadata map into
 * load-ratio info, derives a per-second rate and formats it with the host name. No mutable state
 * is shared between requests.
 */
package io.arenadata.adcc.ui.common.rest.controller;

import io.arenadata.adcc.common.dto.LoadRatioInfoDto;
import io.arenadata.adcc.common.mapper.LoadRatioInfoMapper;
import io.arenadata.adcc.ui.domains.instancemetadata.service.InstanceMetadataService;
import io.arenadata.discovery.RegistryApplicationModel;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

import static java.util.Optional.of;

@RestController
@RequestMapping(value = "/external-api/v1/instance-metadata", produces = MediaType.TEXT_PLAIN_VALUE)
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@RequiredArgsConstructor
@Tag(name = "InstanceMetadataExternal")
public class InstanceMetadataExternalControllerV1 {
    /**
     * Injected through the Lombok-generated constructor; it is the only source of the instances
     * reported.
     */
    InstanceMetadataService instanceMetadataService;

    @GetMapping("/agent-graphite-data")
    @ResponseStatus(value = HttpStatus.OK)
    @Operation(description = "Get agent metadata for graphite", responses = {
            @ApiResponse(responseCode = "200", description = "OK")
    })
    public String getAgentGraphiteData() {
        // Joining with newline leaves no trailing separator, and an empty instance list yields an
        // empty response body.
        return instanceMetadataService.getAgentInstancesMetadata().stream()
                .map(this::getInstanceGraphiteData)
                .collect(Collectors.joining("\n"));
    }

    private String getInstanceGraphiteData(RegistryApplicationModel.Application.Instance instance) {
        // Parses processed-message count and interval length out of the string metadata that the
        // instance registered.
        LoadRatioInfoDto loadRatioInfo = LoadRatioInfoMapper.getLoadRatioInfoDto(instance.getMetadataMap());

        // Processed messages per second over the interval; 0 when the interval is not positive
        double avgLoad = of(loadRatioInfo.getLastProcessedMessages())
                .map(count -> of(loadRatioInfo.getIntervalSec())
                        .filter(val -> val > 0)
                        .map(interval -> ((double) count / interval))
                        .orElse(0.0))
                .orElse(0.0);

        // With a single element, String.join returns the formatted line unchanged. Example: 300
        // messages over 60 seconds on host h1 gives avgLoadRate{area="adcc agent avg load
        // rate/sec",id="h1",} 5.0, since %s prints the double through Double.toString.
        return String.join("\n",
                String.format("avgLoadRate{" +
                        "area=\"adcc agent avg load rate/sec\"," +
                        "id=\"%s\"," +
                        "} %s", instance.getHostName(), avgLoad));
    }
}
