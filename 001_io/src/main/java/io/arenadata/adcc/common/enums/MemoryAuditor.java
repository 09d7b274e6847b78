package io.arenadata.adcc.common.enums;

import com.fasterxml.jackson.annotation.JsonValue;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Memory auditor of an ADB 6 resource group. The value is the text ADB shows in the
 * memory_auditor setting, and the JSON form of the constant.
 */
@Getter
@RequiredArgsConstructor
public enum MemoryAuditor {
    VMTRACKER("vmtracker"),
    CGROUP("cgroup");

    @JsonValue
    private final String value;

    /**
     * Case-insensitive; unknown or null input throws IllegalArgumentException.
     */
    public static MemoryAuditor fromValue(String value) {
        for (MemoryAuditor auditor : values()) {
            if (auditor.value.equalsIgnoreCase(value)) {
                return auditor;
            }
        }
        throw new IllegalArgumentException("Unexpected memory auditor '" + value + "'");
    }
}
