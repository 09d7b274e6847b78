/*
 * Immutable trio of long access counts labeled for day, week and month periods.
 */
package io.arenadata.adcc.ui.domains.audit.rest.dto;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.experimental.FieldDefaults;

@Getter
@AllArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
public class TimeAccessedTotalUIDto {
    long toDay;
    long thisWeek;
    long thisMonth;
}
