package io.arenadata.adcc.ui.domains.appconfig.dao;

import io.arenadata.adcc.common.enums.appconfig.AppConfigGroupName;
import io.arenadata.adcc.common.enums.appconfig.AppConfigParamName;
import io.arenadata.adcc.ui.domains.appconfig.dao.entity.AppConfigEntity;
import io.arenadata.adcc.ui.domains.appconfig.dao.entity.AppConfigGroupEntity;

import java.util.Collection;
import java.util.Map;

/**
 * Configuration groups and parameters of the application, kept in its database.
 */
public interface AppConfigDao {

    Collection<AppConfigGroupEntity> getConfigGroups();

    Collection<AppConfigEntity> getByGroup(AppConfigGroupName group);

    /**
     * Stores the given values; parameters not in the map keep theirs.
     */
    void updateValues(Map<AppConfigParamName, String> values);

    String getParamValue(String paramName);
}
