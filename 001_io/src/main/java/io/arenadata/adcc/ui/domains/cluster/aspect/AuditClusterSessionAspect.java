/*
 * Audits termination of a query session on a cluster. The cluster and the session are looked up
 * before the inherited execute can run the controller. The callback records the termination only
 * when the session was found, using the cluster's name.
 */
package io.arenadata.adcc.ui.domains.cluster.aspect;

import io.arenadata.adcc.querydb.sessions.ClusterSessionDao;
import io.arenadata.adcc.querydb.sessions.ClusterSessionEntity;
import io.arenadata.adcc.ui.common.aspect.AuditAbstractAspect;
import io.arenadata.adcc.ui.domains.audit.service.AuditClusterSessionService;
import io.arenadata.adcc.ui.domains.cluster.dao.ClusterDao;
import io.arenadata.adcc.ui.domains.cluster.dao.entity.ClusterEntity;

import java.util.Optional;

import lombok.AllArgsConstructor;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.security.core.userdetails.UserDetails;

@Aspect
@AllArgsConstructor
public class AuditClusterSessionAspect extends AuditAbstractAspect {

    private final AuditClusterSessionService auditClusterSessionService;
    private final ClusterDao clusterDao;
    private final ClusterSessionDao clusterSessionDao;

    @Around("execution(* io.arenadata.adcc.ui.domains.cluster.rest.controller.ClusterSessionRestController.terminate(..)))")
    public Object terminate(final ProceedingJoinPoint joinPoint) {
        // Unlike the cluster aspect, there is no null fallback here: a null principal makes the
        // getUsername call below throw NullPointerException.
        final UserDetails loggedUser = (UserDetails) joinPoint.getArgs()[0];
        final int clusterId = (int) joinPoint.getArgs()[1];
        final int sessionId = (int) joinPoint.getArgs()[2];
        final ClusterEntity cluster = clusterDao.get(clusterId);
        // A missing session leaves the Optional empty: execute still runs, but the callback then
        // does nothing.
        final Optional<ClusterSessionEntity> session = Optional.ofNullable(clusterSessionDao.getSession(clusterId, sessionId));

        return execute(
                joinPoint,
                loggedUser.getUsername(),
                (info, result) -> session.ifPresent(val -> auditClusterSessionService.terminate(info, val, cluster.getClusterName()))
        );
    }
}
