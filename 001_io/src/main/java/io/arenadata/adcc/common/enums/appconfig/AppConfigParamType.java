package io.arenadata.adcc.common.enums.appconfig;

/**
 * Type of an application parameter value. ENUM values are restricted to the parameter's
 * dictionary.
 */
public enum AppConfigParamType {
    BOOLEAN,
    INTEGER,
    STRING,
    ENUM
}
