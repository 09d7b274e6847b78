/*
 * Immutable per-user access row holding an int access count alongside long last-access and total
 * values.
 */
package io.arenadata.adcc.ui.domains.audit.rest.dto;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.experimental.FieldDefaults;

@Getter
@AllArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
public class SecuredRelationAuditUIDto {
    String username;
    int timeAccessed;
    long lastAccess;
    long totalAccessed;
}
