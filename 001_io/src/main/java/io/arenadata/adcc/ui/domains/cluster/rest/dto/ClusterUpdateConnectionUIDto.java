/*
 * Connection fields plus a password-changed flag; equals and hashCode include the inherited
 * fields.
 */
package io.arenadata.adcc.ui.domains.cluster.rest.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ClusterUpdateConnectionUIDto extends DatabaseConnectionUIDto {
    private boolean passwordChanged;
}
