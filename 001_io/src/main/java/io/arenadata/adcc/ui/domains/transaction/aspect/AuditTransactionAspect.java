/*
 * Records an audit entry for three transaction operations on the REST controller: cancel,
 * terminate and resource-group reassignment. Each advice reads the transaction id from the second
 * argument and the logged user from the first. It loads the transaction, then hands the join
 * point, the username and a callback to the inherited execute method. The callback passes the
 * loaded entity to the matching AuditTransactionService method, and writes no audit entry when the
 * lookup returned null.
 */
package io.arenadata.adcc.ui.domains.transaction.aspect;

import io.arenadata.adcc.ui.common.aspect.AuditAbstractAspect;
import io.arenadata.adcc.ui.domains.audit.service.AuditTransactionService;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ResourceGroupDto;
import io.arenadata.adcc.ui.domains.transaction.dao.TransactionUIDao;
import io.arenadata.adcc.ui.domains.transaction.dao.entity.TransactionEntity;

import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.security.core.userdetails.UserDetails;

import static java.util.Optional.ofNullable;

@Aspect
@RequiredArgsConstructor
public class AuditTransactionAspect extends AuditAbstractAspect {
    private final AuditTransactionService auditTransactionService;

    private final TransactionUIDao transactionDao;

    @Around("execution(* io.arenadata.adcc.ui.domains.transaction.rest.controller.TransactionRestController.cancel(..)))")
    public Object cancel(final ProceedingJoinPoint joinPoint) {
        // The (long) cast unboxes the argument, so the controller signature must keep the id at
        // index 1 as a long or Long.
        final long id = (long) joinPoint.getArgs()[1];
        // The lookup runs before execute is called, and a null result becomes an empty Optional so
        // the callback skips auditing.
        final Optional<TransactionEntity> entity = ofNullable(transactionDao.getTransaction(id));
        // A null first argument yields an empty username; a non-null one must implement
        // UserDetails or the cast fails.
        return execute(joinPoint,
                ofNullable(joinPoint.getArgs()[0])
                        .map(loggedUser -> ((UserDetails) loggedUser).getUsername())
                        .orElse(""),
                (info, result) -> entity.ifPresent(val -> auditTransactionService.cancel(info, val)));
    }

    @Around("execution(* io.arenadata.adcc.ui.domains.transaction.rest.controller.TransactionRestController.terminate(..)))")
    public Object terminate(final ProceedingJoinPoint joinPoint) {
        final long id = (long) joinPoint.getArgs()[1];
        final Optional<TransactionEntity> entity = ofNullable(transactionDao.getTransaction(id));
        return execute(joinPoint,
                ofNullable(joinPoint.getArgs()[0])
                        .map(loggedUser -> ((UserDetails) loggedUser).getUsername())
                        .orElse(""),
                (info, result) -> entity.ifPresent(val -> auditTransactionService.terminate(info, val)));
    }

    @Around("execution(* io.arenadata.adcc.ui.domains.transaction.rest.controller.TransactionRestController.reassignResourceGroup(..)))")
    public Object reassignResourceGroup(final ProceedingJoinPoint joinPoint) {
        final long id = (long) joinPoint.getArgs()[1];
        // The third argument must be a ResourceGroupDto; its group name is read only inside the
        // callback.
        final ResourceGroupDto resourceGroupDto = (ResourceGroupDto) joinPoint.getArgs()[2];
        final Optional<TransactionEntity> entity = ofNullable(transactionDao.getTransaction(id));
        return execute(joinPoint,
                ofNullable(joinPoint.getArgs()[0])
                        .map(loggedUser -> ((UserDetails) loggedUser).getUsername())
                        .orElse(""),
                (info, result) -> entity.ifPresent(val -> auditTransactionService
                        .reassignResourceGroup(info, val, resourceGroupDto.getResourceGroup())));
    }
}
