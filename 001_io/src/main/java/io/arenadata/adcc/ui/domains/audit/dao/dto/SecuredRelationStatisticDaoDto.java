/*
 * Per-user access figures: an int count, a long total and the time of the last access.
 */
package io.arenadata.adcc.ui.domains.audit.dao.dto;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class SecuredRelationStatisticDaoDto {
    private final String username;
    private final int timeAccessed;
    private final long totalAccessed;
    private final Timestamp lastAccess;
}
