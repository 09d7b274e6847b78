package io.arenadata.adcc.ui.domains.appconfig.service;

import io.arenadata.adcc.common.enums.appconfig.AppConfigGroupName;
import io.arenadata.adcc.common.enums.appconfig.AppConfigParamName;

import java.util.Map;

/**
 * Applies a config group's parameters where they take effect (a scheduler job, a server mode).
 */
public interface AppConfigHandler {

    /**
     * Gets every parameter of the group, typed by its parameter type (Boolean, Integer or String).
     */
    void execute(Map<AppConfigParamName, Object> parameters);

    AppConfigGroupName getGroup();
}
