/*
 * Value object for one core server: host, up timestamp, version and status, with a
 * Lombok-generated constructor, getters, equals and hashCode.
 */
package io.arenadata.adcc.ui.domains.instancemetadata.rest.dto;

import io.arenadata.adcc.ui.domains.instancemetadata.rest.enums.InstanceStatus;

import lombok.Data;

@Data
public class AdbmCoreMetadataInfo {
    private final String host;
    private final Long serviceUpTimestamp;
    private final String version;
    private final InstanceStatus instanceStatus;
}
