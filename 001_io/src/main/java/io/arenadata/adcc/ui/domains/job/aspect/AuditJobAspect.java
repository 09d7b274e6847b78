/*
 * This aspect wraps four controller operations (setting and disabling the export policy, and
 * setting and disabling the data cleanup policy) so that each one produces an audit record. Each
 * advice reads the user from argument 0. Where a policy is set, it also casts argument 1 to the
 * new policy DTO; these argument positions are preconditions of the advice. The advice then hands
 * the join point, the username and a callback to the inherited execute. For an update, the current
 * policy is fetched before execute runs, so the callback gets both the old and the new policy.
 */
package io.arenadata.adcc.ui.domains.job.aspect;

import io.arenadata.adcc.ui.common.aspect.AuditAbstractAspect;
import io.arenadata.adcc.ui.domains.audit.service.AuditJobService;
import io.arenadata.adcc.ui.domains.job.rest.dto.CleanupJobInfoUIDto;
import io.arenadata.adcc.ui.domains.job.rest.dto.ExportJobInfoUIDto;
import io.arenadata.adcc.ui.domains.job.rest.dto.ExportPolicyUIDto;
import io.arenadata.adcc.ui.domains.job.rest.dto.QueryTimePolicyUIDto;
import io.arenadata.adcc.ui.domains.job.service.DataCleanupService;
import io.arenadata.adcc.ui.domains.job.service.ExportService;

import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.security.core.userdetails.UserDetails;

@Aspect
@RequiredArgsConstructor
public class AuditJobAspect extends AuditAbstractAspect {
    private final AuditJobService auditJobService;
    private final ExportService exportService;
    private final DataCleanupService dataCleanupService;

    @Around("execution(* io.arenadata.adcc.ui.domains.cluster.rest.controller.ExportMetricsRestController.setPolicy(..)))")
    public Object updateExport(final ProceedingJoinPoint joinPoint) {
        // The old policy is read here, before the controller proceeds inside execute, so it still
        // holds the values from before the change.
        ExportPolicyUIDto newPolicy = (ExportPolicyUIDto) joinPoint.getArgs()[1];
        ExportJobInfoUIDto oldPolicy = exportService.getPolicy();

        return execute(
                joinPoint,
                Optional.ofNullable(joinPoint.getArgs()[0])
                        .map(loggedUser ->((UserDetails) loggedUser).getUsername())
                        .orElse(""),
                (info, result) ->
                        auditJobService.updateExport(info, oldPolicy, newPolicy)
        );
    }

    @Around("execution(* io.arenadata.adcc.ui.domains.cluster.rest.controller.ExportMetricsRestController.disable(..)))")
    public Object disableExport(final ProceedingJoinPoint joinPoint) {
        // A disable carries no policy argument, so the callback passes only the info.
        return execute(
                joinPoint,
                Optional.ofNullable(joinPoint.getArgs()[0])
                        .map(loggedUser ->((UserDetails) loggedUser).getUsername())
                        .orElse(""),
                (info, result) ->
                        auditJobService.disableExport(info)
        );
    }

    @Around("execution(* io.arenadata.adcc.ui.domains.job.rest.controller.SettingsRestController.setDataCleanupPolicy" +
            "(..)))")
    public Object updateDataCleanup(final ProceedingJoinPoint joinPoint) {
        // Same pattern as updateExport: the cleanup policy is captured before the call so that the
        // audit gets a before and after pair.
        QueryTimePolicyUIDto newPolicy = (QueryTimePolicyUIDto) joinPoint.getArgs()[1];
        CleanupJobInfoUIDto oldPolicy = dataCleanupService.getPolicy();

        return execute(
                joinPoint,
                Optional.ofNullable(joinPoint.getArgs()[0])
                        .map(loggedUser ->((UserDetails) loggedUser).getUsername())
                        .orElse(""),
                (info, result) ->
                        auditJobService.updateDataCleanup(info, oldPolicy, newPolicy)
        );
    }

    @Around("execution(* io.arenadata.adcc.ui.domains.job.rest.controller.SettingsRestController" +
            ".disableDataCleanupPolicy(..)))")
    public Object disableDataCleanup(final ProceedingJoinPoint joinPoint) {
        return execute(
                joinPoint,
                Optional.ofNullable(joinPoint.getArgs()[0])
                        .map(loggedUser ->((UserDetails) loggedUser).getUsername())
                        .orElse(""),
                (info, result) ->
                        auditJobService.disableDataCleanup(info)
        );
    }
}
