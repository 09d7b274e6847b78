/*
 * Immutable holder for one trigger's columns. Lombok generates the getters and a constructor whose
 * parameters follow the field declaration order, so reordering the fields changes every
 * constructor call.
 */
package io.arenadata.adcc.ui.domains.job.dao.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class QuartzTriggerDaoDto {
    private final String triggerName;
    private final String triggerGroup;
    private final String jobName;
    private final String jobGroup;
    private final String description;
    private final long nextFireTime;
    private final long prevFireTime;
    private final int priority;
    private final String triggerState;
    private final String triggerType;
    private final long startTime;
    private final long endTime;
    private final String calendarName;
    /**
     * A boxed Short, unlike the primitive numeric fields, so it can hold null.
     */
    private final Short misfireInstr;
    private final byte[] jobData;
    private final String schedName;
}
