/*
 * Immutable pair of used and available memory amounts, exposed through getters only.
 */
package io.arenadata.adcc.ui.resourcegroups.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class ResourceGroupMemoryInfoDto {
    private final long used;
    private final long available;
}
