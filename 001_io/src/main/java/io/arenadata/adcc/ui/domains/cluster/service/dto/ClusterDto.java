/*
 * Carries one cluster's stored data; Lombok generates getters, with-copies, a constructor for the
 * five final fields and one for all seven.
 */
package io.arenadata.adcc.ui.domains.cluster.service.dto;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.With;

@Getter
@With
@RequiredArgsConstructor
@AllArgsConstructor
public class ClusterDto {
    private final int id;
    private final String name;
    private final Collection<String> databases;
    private final ClusterConnectionDto connectionDto;
    /**
     * archived and isDefault are the only mutable fields; the required-args constructor leaves
     * both false.
     */
    @Setter
    private boolean archived;
    @Setter
    private boolean isDefault;

    private final Integer version;

    public ClusterName getClusterName() {
        return new ClusterName(getId(), getName(), getVersion());
    }
}
