/*
 * Extends query details for the UI by copying a base DTO and adding a kill flag and a
 * caller-supplied run time. The getters replace stored timings with live values each time they are
 * read.
 */
package io.arenadata.adcc.ui.domains.query.rest.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.arenadata.adcc.common.enums.dao.NodeState;
import io.arenadata.adcc.ui.domains.query.service.dto.QueryDetailsDto;

import java.util.Collection;
import java.util.stream.Collectors;

import lombok.Getter;

@Getter
public class QueryDetailsUIDto extends QueryDetailsDto {

    private final boolean mayKill;
    /**
     * The run time is hidden from JSON here but still overrides the inherited value through
     * getRunTime.
     */
    @JsonIgnore
    private final long currentRunTime;

    public QueryDetailsUIDto(QueryDetailsDto dto, boolean mayKill, long currentRunTime) {
        super(dto);
        this.mayKill = mayKill;
        this.currentRunTime = currentRunTime;
    }

    @Override
    public Long getRunTime() {
        return currentRunTime;
    }

    @Override
    public Collection<PlanUIDto> getPlan() {
        // The clock is read once so that every executing step shares the same reference time. For
        // example, start 1000 and now 4500 give an execution time of 3500.
        final long currentTime = System.currentTimeMillis();
        return super.getPlan().stream()
                .map(plan -> {
                    // Only steps in the EXECUTING state that also have a start time are
                    // recomputed; all others are returned unchanged.
                    if (NodeState.EXECUTING.toString().equals(plan.getState())
                        && plan.getStartTime() != null) {
                        return plan.withExecutionTime(currentTime - plan.getStartTime());
                    } else {
                        return plan;
                    }
                })
                .collect(Collectors.toList());
    }
}
