/*
 * Audits the registration of a system user on a cluster. The advice looks up an existing entity
 * for that user and cluster before the controller runs. The outcome of that lookup decides whether
 * a creation is audited or an update that compares the old entity with the new password DTO.
 */
package io.arenadata.adcc.ui.domains.user.aspect;

import io.arenadata.adcc.ui.common.aspect.AuditAbstractAspect;
import io.arenadata.adcc.ui.domains.audit.service.AuditSystemUserService;
import io.arenadata.adcc.ui.domains.audit.service.dto.UpdateSystemUserDto;
import io.arenadata.adcc.ui.domains.user.dao.SystemUserDao;
import io.arenadata.adcc.ui.domains.user.rest.dto.SystemUserPasswordDto;

import lombok.RequiredArgsConstructor;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.security.core.userdetails.UserDetails;

@Aspect
@RequiredArgsConstructor
public class AuditSystemUserAspect extends AuditAbstractAspect {

    private final AuditSystemUserService auditSystemUserService;
    private final SystemUserDao systemUserDao;

    @Around("execution(* io.arenadata.adcc.ui.domains.user.rest.controller.SystemUserRestController.registerSystemUser(..)))")
    public Object registration(final ProceedingJoinPoint joinPoint) {
        // Arguments are, in order, the principal, the cluster name, the user being registered and,
        // for updates, the password DTO.
        var loggedUser = (UserDetails) joinPoint.getArgs()[0];
        var clusterName = (String) joinPoint.getArgs()[1];
        var registratedUserName = (String) joinPoint.getArgs()[2];
        // Must run before execute so the stored entity reflects the state before registration.
        var systemUserEntity = systemUserDao.get(registratedUserName, clusterName);
        if (systemUserEntity.isEmpty()) {
            return execute(
                    joinPoint,
                    loggedUser != null ? loggedUser.getUsername() : registratedUserName,
                    (info, result) -> auditSystemUserService.create(info, clusterName, registratedUserName));
        }
        // An existing entity means re-registration, which is audited as an update that carries the
        // previous entity.
        return execute(
                joinPoint,
                loggedUser != null ? loggedUser.getUsername() : registratedUserName,
                (info, result) -> auditSystemUserService.update(
                        info,
                        new UpdateSystemUserDto(
                                clusterName,
                                registratedUserName,
                                systemUserEntity.get(),
                                (SystemUserPasswordDto) joinPoint.getArgs()[3])));
    }
}
