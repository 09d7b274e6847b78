/*
 * Holds one host's latest resource sample (CPU percent, memory, virtual memory, bytes read and
 * written) as inherited, getter-only mappings for segment-level entities.
 */
package io.arenadata.adcc.ui.common.dao.entity;

import jakarta.persistence.Column;
import jakarta.persistence.MappedSuperclass;

import java.sql.Timestamp;

import lombok.Getter;

@Getter
@MappedSuperclass
public class AbstractSegmentMetricEntity {
    private String hostname;
    @Column(name = "last_update")
    private Timestamp lastUpdate;
    @Column(name = "cpu_usage_percent")
    private Double cpuUsagePercent;
    @Column(name = "mem")
    private Long mem;
    @Column(name = "vmem")
    private Long vmem;
    @Column(name = "read_bytes")
    private Long readBytes;
    @Column(name = "write_bytes")
    private Long writeBytes;
}
