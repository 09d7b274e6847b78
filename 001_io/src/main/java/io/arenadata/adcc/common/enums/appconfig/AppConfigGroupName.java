package io.arenadata.adcc.common.enums.appconfig;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Group of application parameters. The value is the group name used in the REST path and stored
 * in app_config_group.name.
 */
@Getter
@RequiredArgsConstructor
public enum AppConfigGroupName {
    METRICS("metrics"),
    SESSIONS("sessions");

    private final String value;

    /**
     * Accepts the value or the constant name, ignoring case; anything else, null included, throws
     * IllegalArgumentException.
     */
    public static AppConfigGroupName fromValue(String value) {
        for (AppConfigGroupName group : values()) {
            if (group.value.equalsIgnoreCase(value) || group.name().equalsIgnoreCase(value)) {
                return group;
            }
        }
        throw new IllegalArgumentException("Unknown application config group '" + value + "'");
    }
}
