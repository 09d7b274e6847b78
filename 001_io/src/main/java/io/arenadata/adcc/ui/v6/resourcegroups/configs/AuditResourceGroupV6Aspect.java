/*
 * Around advice that sends ResourceGroupConfigV6RestController.updateResourceGroupConfig through
 * the shared audit flow in AuditResourceGroupAspect. The constructor narrows the injected
 * attribute handlers to those whose attribute lists ADB_6 among its supported versions.
 */
package io.arenadata.adcc.ui.v6.resourcegroups.configs;

import io.arenadata.adcc.adb.resourcegroups.AdbResourceGroupDao;
import io.arenadata.adcc.ui.domains.audit.service.impl.AuditService;
import io.arenadata.adcc.ui.domains.cluster.service.ClusterService;
import io.arenadata.adcc.ui.resourcegroups.configs.AuditResourceGroupAspect;
import io.arenadata.adcc.ui.resourcegroups.configs.ResourceGroupConfigAttributeHandler;
import io.arenadata.common.StorageVersion;

import java.util.Collection;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * Audits the resource group config updates of ResourceGroupConfigV6RestController, with the
 * attribute handlers of ADB 6 only.
 */
@Aspect
public class AuditResourceGroupV6Aspect extends AuditResourceGroupAspect {

    public AuditResourceGroupV6Aspect(AuditService auditService,
                                      AdbResourceGroupDao adbDao,
                                      ClusterService clusterService,
                                      Collection<ResourceGroupConfigAttributeHandler> handlers) {
        // The filtering happens once, at construction; handlers of other versions never reach the
        // base class list.
        super(auditService, adbDao, clusterService, handlers.stream()
                .filter(handler -> handler.getAttribute().getSupportedVersions().contains(StorageVersion.ADB_6))
                .toList());
    }

    /**
     * The pointcut names the method by its fully qualified class and any arguments. Renaming or
     * moving the controller or method stops this advice from applying.
     */
    @Around("execution(* io.arenadata.adcc.ui.v6.resourcegroups.configs.ResourceGroupConfigV6RestController.updateResourceGroupConfig(..))")
    public Object updateResourceGroupConfig(final ProceedingJoinPoint joinPoint) {
        return updateResourceGroup(joinPoint);
    }
}
