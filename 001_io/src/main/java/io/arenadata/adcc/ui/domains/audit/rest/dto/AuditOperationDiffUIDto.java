/*
 * Holds one changed attribute of an audited operation as an immutable value. The old and new
 * values are typed as Object so any value fits, and equality compares the name and both values.
 */
package io.arenadata.adcc.ui.domains.audit.rest.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * DTO object, storing information about audit change entry
 */
@Getter
@AllArgsConstructor
@EqualsAndHashCode
public class AuditOperationDiffUIDto {
    @Schema(description = "The attribute name that was changed on the object as part of the operation")
    private final String name;

    @Schema(description = "Attribute value before operation")
    private final Object oldValue;

    @Schema(description = "Attribute value after operation")
    private final Object newValue;
}
