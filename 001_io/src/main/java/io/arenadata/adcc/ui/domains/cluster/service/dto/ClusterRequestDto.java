/*
 * Input for creating or updating a cluster; every field is final and set once through the Lombok
 * constructor.
 */
package io.arenadata.adcc.ui.domains.cluster.service.dto;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class ClusterRequestDto {
    private final String name;
    private final ClusterConnectionDto connectionDto;
    private final boolean archived;
    private final boolean changePassword;
}
