/*
 * Writes one audit record for each application configuration parameter whose value changes. update
 * builds a map from parameter name to stored value out of the current entities. It then walks the
 * requested configs and calls the inherited create once for every parameter whose new value
 * differs from the stored one. Each record carries a single diff of old and new value under
 * SYSTEM_SETTINGS_UPDATE.
 */
package io.arenadata.adcc.ui.domains.appconfig.service.impl;

import io.arenadata.adcc.common.enums.appconfig.AppConfigParamName;
import io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation;
import io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields;
import io.arenadata.adcc.ui.domains.appconfig.dao.entity.AppConfigEntity;
import io.arenadata.adcc.ui.domains.appconfig.service.AuditAppConfigService;
import io.arenadata.adcc.ui.domains.audit.dao.AuditOperationDao;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditDiffDto;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditInfoDto;
import io.arenadata.adcc.ui.domains.audit.provider.AuditObjectOperationProvider;
import io.arenadata.adcc.ui.domains.audit.service.impl.AuditService;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class AuditAppConfigServiceImpl extends AuditService implements AuditAppConfigService {
    public AuditAppConfigServiceImpl(AuditOperationDao auditOperationDao,
                                     AuditObjectOperationProvider objectOperationProvider
    ) {
        super(auditOperationDao, objectOperationProvider);
    }

    @Override
    public void update(AuditInfoDto auditInfoDto, Map<AppConfigParamName, String> configs, Collection<AppConfigEntity> entities) {
        // Entities with a null value are filtered out because Collectors.toMap throws on null
        // values, so such parameters look up as null below; two entities with the same name make
        // toMap throw IllegalStateException.
        Map<AppConfigParamName, String> oldConfigs = entities.stream()
                .filter(entity -> entity.getValue() != null)
                .collect(Collectors.toMap(AppConfigEntity::getName, AppConfigEntity::getValue));

        configs.forEach((paramName, value) -> {
            String oldValue = oldConfigs.get(paramName);

            // Objects.equals counts two nulls as equal, so an unset parameter that stays null is
            // not audited; old "10" and new "20" yields one diff from "10" to "20".
            if (!Objects.equals(value, oldValue)) {
                create(
                        auditInfoDto,
                        paramName.name(),
                        AuditObjectOperation.SYSTEM_SETTINGS_UPDATE,
                        List.of(new AuditDiffDto(
                                        AuditOperationFields.APP_CONFIG_PARAMETER_VALUE,
                                        oldValue,
                                        value
                                )
                        )
                );
            }
        });
    }
}
