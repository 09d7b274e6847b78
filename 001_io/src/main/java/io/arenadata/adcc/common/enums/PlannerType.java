package io.arenadata.adcc.common.enums;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Planner that built a query plan. The value is the planner name the agent reports and the text
 * the UI shows and filters by, e.g. "Legacy".
 */
@Getter
@RequiredArgsConstructor
public enum PlannerType {
    GPORCA("GPORCA"),
    LEGACY("Legacy"),
    FALLBACKED("Fallbacked");

    private final String value;

    /**
     * Matches the value case-insensitively; unknown or null input throws
     * IllegalArgumentException.
     */
    public static PlannerType fromValue(String value) {
        for (PlannerType type : values()) {
            if (type.value.equalsIgnoreCase(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unexpected planner type '" + value + "'");
    }
}
