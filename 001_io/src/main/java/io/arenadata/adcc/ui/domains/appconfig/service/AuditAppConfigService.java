package io.arenadata.adcc.ui.domains.appconfig.service;

import io.arenadata.adcc.common.enums.appconfig.AppConfigParamName;
import io.arenadata.adcc.ui.domains.appconfig.dao.entity.AppConfigEntity;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditInfoDto;

import java.util.Collection;
import java.util.Map;

public interface AuditAppConfigService {

    /**
     * Records one audit entry per parameter whose value changes from the stored entities.
     */
    void update(AuditInfoDto auditInfoDto, Map<AppConfigParamName, String> configs, Collection<AppConfigEntity> entities);
}
