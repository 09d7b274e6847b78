package io.arenadata.adcc.ui.domains.appconfig.service;

import io.arenadata.adcc.common.enums.appconfig.AppConfigGroupName;
import io.arenadata.adcc.common.enums.appconfig.AppConfigParamName;
import io.arenadata.adcc.ui.domains.appconfig.rest.dto.ApplicationConfigUIDto;
import io.arenadata.adcc.ui.domains.appconfig.rest.dto.ConfigGroupUIDto;

import java.util.Collection;
import java.util.Map;

public interface AppConfigService {

    Collection<ConfigGroupUIDto> getConfigGroups();

    Map<AppConfigParamName, ApplicationConfigUIDto> get(AppConfigGroupName group);

    /**
     * Checks the new values against the group's parameters, applies the group through its handler
     * and stores them.
     */
    void update(AppConfigGroupName group, Map<AppConfigParamName, String> configs);
}
