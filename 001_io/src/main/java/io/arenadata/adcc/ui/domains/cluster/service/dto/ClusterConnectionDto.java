package io.arenadata.adcc.ui.domains.cluster.service.dto;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * JDBC connection of a cluster. The password may be null where it is not to be shown or changed.
 */
@Getter
@RequiredArgsConstructor
public class ClusterConnectionDto {
    private final String jdbcUrl;
    private final String username;
    private final String password;
}
