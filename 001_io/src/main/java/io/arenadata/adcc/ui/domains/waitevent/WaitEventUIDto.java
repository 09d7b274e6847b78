/*
 * Immutable view of one wait event sent to the UI. It is built only through its all-arguments
 * constructor, whose parameters follow the field order below.
 */
package io.arenadata.adcc.ui.domains.waitevent;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class WaitEventUIDto {
    private final Integer ccnt;
    private final Integer segId;
    private final Integer pid;
    private final String eventType;
    private final String event;
    private final Timestamp startTime;
    private final Timestamp endTime;
    private final String status;
}
