/*
 * Access counts for one relation over today, this week and this month, with its latest access
 * time.
 */
package io.arenadata.adcc.ui.domains.audit.dao.dto;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class DetailedRelationAuditDaoDto {
    private final long totalAccessedToday;
    private final long totalAccessedThisWeek;
    private final long totalAccessedThisMonth;
    private final Timestamp lastAccessAt;
}
