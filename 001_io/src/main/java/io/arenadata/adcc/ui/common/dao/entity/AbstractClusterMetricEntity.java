/*
 * Maps per-cluster resource usage columns (CPU, disk reads and writes, memory and virtual memory,
 * each as average, max, sum, skew or total) onto getter-only properties that concrete entities
 * inherit through @MappedSuperclass. Lombok generates a getter for each field except
 * cpuUsageTotal, whose hand-written getter replaces the generated one and converts units on the
 * way out.
 */
package io.arenadata.adcc.ui.common.dao.entity;

import jakarta.persistence.Column;
import jakarta.persistence.MappedSuperclass;

import java.sql.Timestamp;
import java.util.concurrent.TimeUnit;

import lombok.Getter;

@Getter
@MappedSuperclass
public class AbstractClusterMetricEntity {
    @Column(name = "last_update")
    private Timestamp lastUpdate;
    @Column(name = "cpu_usage_percent_avg")
    private Double cpuUsagePercentAvg;
    @Column(name = "cpu_usage_percent_sum")
    private Double cpuUsagePercentSum;
    @Column(name = "cpu_usage_percent_skew")
    private Double cpuSkew;
    @Column(name = "cpu_usage_total")
    private Long cpuUsageTotal;
    @Column(name = "read_bytes_avg")
    private Double readBytesAvg;
    @Column(name = "read_bytes_max")
    private Long readBytesMax;
    @Column(name = "read_bytes_sum")
    private Long readBytesSum;
    @Column(name = "read_bytes_skew")
    private Double readSkew;
    @Column(name = "read_bytes_total")
    private Long readBytesTotal;
    @Column(name = "write_bytes_avg")
    private Double writeBytesAvg;
    @Column(name = "write_bytes_max")
    private Long writeBytesMax;
    @Column(name = "write_bytes_sum")
    private Long writeBytesSum;
    @Column(name = "write_bytes_skew")
    private Double writeSkew;
    @Column(name = "write_bytes_total")
    private Long writeBytesTotal;
    @Column(name = "mem_avg")
    private Double memAvg;
    @Column(name = "mem_max")
    private Long memMax;
    @Column(name = "mem_skew")
    private Double memSkew;
    /**
     * The field name differs from its column: memTotal reads mem_sum, and vmemTotal likewise reads
     * vmem_sum.
     */
    @Column(name = "mem_sum")
    private Long memTotal;
    @Column(name = "vmem_avg")
    private Double vmemAvg;
    @Column(name = "vmem_max")
    private Long vmemMax;
    @Column(name = "vmem_skew")
    private Double vmemSkew;
    @Column(name = "vmem_sum")
    private Long vmemTotal;
    @Column(name = "cpu_usage_per_proc_percent")
    private Double cpuUsagePerProcPercent;

    /**
     * Treats the stored value as milliseconds and returns whole seconds, dropping any remainder,
     * so 90500 becomes 90 and 999 becomes 0; a null column stays null instead of being converted.
     */
    public Long getCpuUsageTotal() {
        return cpuUsageTotal != null
                ? Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(cpuUsageTotal))
                : cpuUsageTotal;
    }
}
