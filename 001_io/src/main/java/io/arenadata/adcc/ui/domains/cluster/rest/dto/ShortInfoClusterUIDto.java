/*
 * Extends the base cluster DTO (id, name, database names) with archive, default and storage
 * version fields. All three are final and set only through the constructor, and equals, hashCode
 * and toString also cover the parent's fields.
 */
package io.arenadata.adcc.ui.domains.cluster.rest.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Collection;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class ShortInfoClusterUIDto extends ClusterUIDto {
    @Schema(description = "Is the cluster archived")
    private final boolean archived;

    @Schema(description = "Is the cluster the default one")
    private final boolean isDefault;

    /**
     * Boxed, so it can be sent as null, unlike the two primitive flags.
     */
    @Schema(description = "Storage version of the cluster", example = "7")
    private final Integer version;

    public ShortInfoClusterUIDto(int id, String name, Collection<String> databases,
                                 boolean archived, boolean isDefault, Integer version) {
        // The base fields are handed to the parent constructor first, as Java requires, before the
        // three extra fields are assigned.
        super(id, name, databases);
        this.archived = archived;
        this.isDefault = isDefault;
        this.version = version;
    }
}
