/*
 * Around advice on AppConfigGroupRestController.update that records an audit entry for a settings
 * change, passing the logged-in user name and a callback to the shared execute logic of
 * AuditAbstractAspect.
 */
package io.arenadata.adcc.ui.domains.appconfig.aspect;

import io.arenadata.adcc.common.enums.appconfig.AppConfigGroupName;
import io.arenadata.adcc.ui.common.aspect.AuditAbstractAspect;
import io.arenadata.adcc.ui.domains.appconfig.dao.AppConfigDao;
import io.arenadata.adcc.ui.domains.appconfig.dao.entity.AppConfigEntity;
import io.arenadata.adcc.ui.domains.appconfig.service.AuditAppConfigService;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;

import lombok.AllArgsConstructor;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * Audit Aspect for AppConfigGroup
 */
@Aspect
@AllArgsConstructor
public class AuditAppConfigAspect extends AuditAbstractAspect {

    private final AuditAppConfigService auditAppConfigService;
    private final AppConfigDao appConfigDao;

    @SuppressWarnings("unchecked")
    @Around("execution(* io.arenadata.adcc.ui.domains.appconfig.rest.controller.AppConfigGroupRestController.update(..)))")
    public Object update(ProceedingJoinPoint joinPoint) {
        // Argument positions follow the controller signature: 0 is the logged-in user, 1 the group
        // path value and 2 the map of new parameter values.
        Object[] args = joinPoint.getArgs();
        // The group's stored entries are loaded before execute is called, so the callback gets
        // them alongside the requested new values; a null user yields an empty user name.
        Collection<AppConfigEntity> appConfigEntities = appConfigDao.getByGroup(AppConfigGroupName.fromValue(args[1].toString()));
        return execute(joinPoint,
                Optional.ofNullable(args[0]).map(loggedUser -> ((UserDetails) loggedUser).getUsername()).orElse(""),
                (info, result) ->
                        auditAppConfigService.update(info, (Map) args[2], appConfigEntities));
    }
}
