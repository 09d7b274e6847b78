package io.arenadata.adcc.ui.domains.cluster.dao.dto;

import io.arenadata.adcc.common.enums.AdbVersion;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Values written to a cluster row. changePassword tells whether encryptedPassword replaces the
 * stored one.
 */
@Getter
@RequiredArgsConstructor
public class ClusterDaoDto {
    private final String name;
    private final String jdbcUrl;
    private final String username;
    private final String encryptedPassword;
    private final boolean archived;
    private final boolean changePassword;
    private final String topology;
    private final AdbVersion version;
}
