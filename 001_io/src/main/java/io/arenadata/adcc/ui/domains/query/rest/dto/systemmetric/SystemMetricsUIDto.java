/*
 * Immutable holder of CPU, read and write skew values, with a protected copy constructor that lets
 * subclasses start from an existing instance.
 */
package io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public class SystemMetricsUIDto {
    @Getter private final Double cpuSkew;
    @Getter private final Double readSkew;
    @Getter private final Double writeSkew;

    protected SystemMetricsUIDto(final SystemMetricsUIDto dto) {
        this.cpuSkew = dto.getCpuSkew();
        this.readSkew = dto.getReadSkew();
        this.writeSkew = dto.getWriteSkew();
    }
}
