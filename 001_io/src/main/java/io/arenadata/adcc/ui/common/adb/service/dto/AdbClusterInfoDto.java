package io.arenadata.adcc.ui.common.adb.service.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * ADB version of one cluster as published in the instance metadata; error is set instead of the
 * version when it could not be read.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AdbClusterInfoDto {
    @Schema(description = "Cluster name", example = "adb")
    private String name;
    @Schema(description = "ADB version of the cluster", example = "6.27.1_arenadata59")
    private String version;
    @Schema(description = "Why the version could not be read")
    private String error;
}
