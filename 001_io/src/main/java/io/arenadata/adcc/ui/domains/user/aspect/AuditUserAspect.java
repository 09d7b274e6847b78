/*
 * Audits the user-administration endpoints: create, update, delete, block and unblock. Every
 * advice passes the principal's name, or an empty string when it is null, to
 * AuditAbstractAspect.execute with a callback. Create audits the request DTO as it arrives. The
 * other advices load the target user by name before the controller runs, and they write nothing if
 * that user does not exist. Block and unblock are both audited as status changes, to BLOCKED and
 * ACTIVE.
 */
package io.arenadata.adcc.ui.domains.user.aspect;

import io.arenadata.adcc.ui.common.aspect.AuditAbstractAspect;
import io.arenadata.adcc.ui.domains.audit.service.AuditUserService;
import io.arenadata.adcc.ui.domains.user.dao.UserDao;
import io.arenadata.adcc.ui.domains.user.rest.dto.CreateRequestUserDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.UpdateRequestUserDto;

import lombok.RequiredArgsConstructor;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.security.core.userdetails.UserDetails;

import static io.arenadata.adcc.common.enums.dao.UserStatus.ACTIVE;
import static io.arenadata.adcc.common.enums.dao.UserStatus.BLOCKED;
import static java.util.Optional.ofNullable;

@Aspect
@RequiredArgsConstructor
public class AuditUserAspect extends AuditAbstractAspect {

    /**
     * Receives the create, update, delete and status-change audit calls.
     */
    private final AuditUserService auditUserService;
    /**
     * Supplies the snapshot of the target user taken before the call.
     */
    private final UserDao userDao;

    /**
     * Argument 1 is the creation request, which is audited without any lookup.
     */
    @Around("execution(* io.arenadata.adcc.ui.domains.user.rest.controller.AdminRestController.createUser(..)))")
    public Object create(final ProceedingJoinPoint joinPoint) {
        return execute(
                joinPoint,
                ofNullable(joinPoint.getArgs()[0])
                        .map(loggedUser -> ((UserDetails) loggedUser).getUsername()).orElse(""),
                (info, result) -> auditUserService.create(info, (CreateRequestUserDto) joinPoint.getArgs()[1]));
    }

    @Around("execution(* io.arenadata.adcc.ui.domains.user.rest.controller.AdminRestController.updateUser(..)))")
    public Object update(final ProceedingJoinPoint joinPoint) {
        // Argument 1 is the username and argument 2 the update body. The stored user is read first
        // so the audit can compare it with the update.
        var entity = userDao.get((String) joinPoint.getArgs()[1]);
        return execute(
                joinPoint,
                ofNullable(joinPoint.getArgs()[0])
                        .map(loggedUser -> ((UserDetails) loggedUser).getUsername()).orElse(""),
                (info, result) -> entity.ifPresent(val -> auditUserService.update(
                        info,
                        val,
                        (UpdateRequestUserDto) joinPoint.getArgs()[2])));
    }

    @Around("execution(* io.arenadata.adcc.ui.domains.user.rest.controller.AdminRestController.deleteUser(..)))")
    public Object delete(final ProceedingJoinPoint joinPoint) {
        // The user is loaded while it still exists, because after deletion the lookup would find
        // nothing to audit.
        var entity = userDao.get((String) joinPoint.getArgs()[1]);
        return execute(
                joinPoint,
                ofNullable(joinPoint.getArgs()[0])
                        .map(loggedUser -> ((UserDetails) loggedUser).getUsername()).orElse(""),
                (info, result) -> entity
                        .ifPresent(val -> auditUserService.delete(info, val)));
    }

    @Around("execution(* io.arenadata.adcc.ui.domains.user.rest.controller.AdminRestController.blockUser(..)))")
    public Object blockUser(final ProceedingJoinPoint joinPoint) {
        // The audit records the status as BLOCKED regardless of the status loaded before the call.
        var entity = userDao.get((String) joinPoint.getArgs()[1]);
        return execute(
                joinPoint,
                ofNullable(joinPoint.getArgs()[0])
                        .map(loggedUser -> ((UserDetails) loggedUser).getUsername()).orElse(""),
                (info, result) -> entity.ifPresent(val ->
                        auditUserService.updateStatus(info, val, BLOCKED)));
    }

    @Around("execution(* io.arenadata.adcc.ui.domains.user.rest.controller.AdminRestController.unblockUser(..)))")
    public Object unlockUser(final ProceedingJoinPoint joinPoint) {
        // Mirrors blockUser but records ACTIVE.
        var entity = userDao.get((String) joinPoint.getArgs()[1]);
        return execute(
                joinPoint,
                ofNullable(joinPoint.getArgs()[0])
                        .map(loggedUser -> ((UserDetails) loggedUser).getUsername()).orElse(""),
                (info, result) -> entity.ifPresent(val ->
                        auditUserService.updateStatus(info, val, ACTIVE)));
    }
}
