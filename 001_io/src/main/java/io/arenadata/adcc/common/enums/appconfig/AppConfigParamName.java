package io.arenadata.adcc.common.enums.appconfig;

/**
 * Application parameter. The constant name is the stored app_config.param_name and the key of the
 * parameter maps sent to and from the UI.
 */
public enum AppConfigParamName {
    SPILL_METRICS_COLLECTION_MODE,
    SESSIONS_ENABLE,
    SESSIONS_UPDATE_DATA_PERIOD
}
