/*
 * Adds a passwordChanged flag to the URL, username and password that the constructor hands to
 * ClusterConnectionDto; Lombok supplies the getter, equals and hashCode.
 */
package io.arenadata.adcc.ui.domains.cluster.service.dto;

import jakarta.validation.constraints.NotNull;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
public class ClusterUpdateConnectionDto extends ClusterConnectionDto {
    @NotNull
    private final boolean passwordChanged;

    public ClusterUpdateConnectionDto(String jdbcUrl, String username, String password, boolean passwordChanged) {
        super(jdbcUrl, username, password);
        this.passwordChanged = passwordChanged;
    }
}
