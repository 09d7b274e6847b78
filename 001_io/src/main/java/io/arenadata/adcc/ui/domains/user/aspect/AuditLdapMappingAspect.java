/*
 * Audits the changes an administrator makes to LDAP group mappings. Each advice passes the acting
 * principal's name, or an empty string when it is null, to AuditAbstractAspect.execute along with
 * a callback. Create audits the request DTO. Update and delete load the stored mapping by id
 * before the controller runs, so the audit can see the state before the change. Actualize audits
 * the mappings that the service method returns.
 */
package io.arenadata.adcc.ui.domains.user.aspect;

import io.arenadata.adcc.ui.common.aspect.AuditAbstractAspect;
import io.arenadata.adcc.ui.domains.audit.service.AuditLdapMappingService;
import io.arenadata.adcc.ui.domains.audit.service.dto.AuditLdapMappingDto;
import io.arenadata.adcc.ui.domains.user.dao.AdminDao;
import io.arenadata.adcc.ui.domains.user.rest.dto.ldap.CreateLdapGroupMapUIDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.ldap.UpdateLdapGroupMapUIDto;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.security.core.userdetails.UserDetails;

import static java.util.Optional.ofNullable;

@Aspect
@RequiredArgsConstructor
public class AuditLdapMappingAspect extends AuditAbstractAspect {

    /**
     * Records the audit entry for each intercepted operation.
     */
    private final AuditLdapMappingService auditLdapMappingService;
    /**
     * Used only to read a mapping before it is changed.
     */
    private final AdminDao adminDao;

    /**
     * Argument 1 is the creation request. It is audited directly, since nothing exists yet to
     * compare it with.
     */
    @Around("execution(* io.arenadata.adcc.ui.domains.user.rest.controller.AdminRestController.createLdapGroupMap(..)))")
    public Object create(final ProceedingJoinPoint joinPoint) {
        return execute(
                joinPoint,
                ofNullable(joinPoint.getArgs()[0])
                        .map(loggedUser -> ((UserDetails) loggedUser).getUsername()).orElse(""),
                (info, result) -> auditLdapMappingService.create(
                        info,
                        (CreateLdapGroupMapUIDto) joinPoint.getArgs()[1]));
    }

    @Around("execution(* io.arenadata.adcc.ui.domains.user.rest.controller.AdminRestController.updateLdapGroupMap(..)))")
    public Object update(final ProceedingJoinPoint joinPoint) {
        // Argument 1 is the mapping id and argument 2 the update body. If no mapping has that id,
        // no update audit is written.
        var entity = adminDao.getLdapGroup((UUID) joinPoint.getArgs()[1]);
        return execute(
                joinPoint,
                ofNullable(joinPoint.getArgs()[0])
                        .map(loggedUser -> ((UserDetails) loggedUser).getUsername()).orElse(""),
                (info, result) -> entity.ifPresent(val -> auditLdapMappingService.update(
                        info,
                        val,
                        (UpdateLdapGroupMapUIDto) joinPoint.getArgs()[2])));
    }

    @Around("execution(* io.arenadata.adcc.ui.domains.user.rest.controller.AdminRestController.deleteLdapGroupMap(..)))")
    public Object delete(final ProceedingJoinPoint joinPoint) {
        // The mapping is loaded before deletion, while it still exists. An unknown id means no
        // audit record is written.
        var entity = adminDao.getLdapGroup((UUID) joinPoint.getArgs()[1]);
        return execute(
                joinPoint,
                ofNullable(joinPoint.getArgs()[0])
                        .map(loggedUser -> ((UserDetails) loggedUser).getUsername()).orElse(""),
                (info, result) -> entity.ifPresent(val -> auditLdapMappingService.delete(info, val)));
    }

    /**
     * Unlike the others, this advice wraps a service method rather than a controller method, and
     * it audits that method's return value.
     */
    @Around("execution(* io.arenadata.adcc.ui.domains.user.service.AdminService.actualizeLdapGroups(..)))")
    public Object actualize(final ProceedingJoinPoint joinPoint) {
        // The result is cast to a collection of audit DTOs. An empty result becomes an empty list,
        // so actualize is still called.
        return execute(
                joinPoint,
                ofNullable(joinPoint.getArgs()[0])
                        .map(loggedUser -> ((UserDetails) loggedUser).getUsername()).orElse(""),
                (info, result) -> auditLdapMappingService.actualize(info, (Collection<AuditLdapMappingDto>) result.orElse(List.of())));
    }
}
