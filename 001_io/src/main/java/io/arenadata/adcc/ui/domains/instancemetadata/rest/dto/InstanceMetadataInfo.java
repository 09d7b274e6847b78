/*
 * Base record of the fields shared by every component kind: id, name, host, version, status as a
 * plain string, and uptime. Subclasses pass an already-built instance to the copy constructor,
 * which reads each value through its getter. The six-argument constructor is therefore where a
 * record is first created.
 */
package io.arenadata.adcc.ui.domains.instancemetadata.rest.dto;

import lombok.Getter;

@Getter
public class InstanceMetadataInfo {
    private final String instanceId;
    private final String name;
    private final String hostName;
    private final String version;
    private final String status;
    private final long upTime;

    /**
     * Reads dto at once, so a null argument throws NullPointerException.
     */
    public InstanceMetadataInfo(InstanceMetadataInfo dto) {
        this.instanceId = dto.getInstanceId();
        this.name = dto.getName();
        this.hostName = dto.getHostName();
        this.version = dto.getVersion();
        this.status = dto.getStatus();
        this.upTime = dto.getUpTime();
    }

    public InstanceMetadataInfo(String instanceId, String name, String hostName, String version, String status, long upTime) {
        this.instanceId = instanceId;
        this.name = name;
        this.hostName = hostName;
        this.version = version;
        this.status = status;
        this.upTime = upTime;
    }
}
