/*
 * Audits calls to the ADB 7 config controller's updateResourceGroupConfig with an around advice
 * that passes the join point to the inherited updateResourceGroup. Before that, the constructor
 * narrows the injected attribute handlers to those whose attribute lists ADB_7 among its supported
 * versions. As a result, the base aspect only works with attributes that apply to ADB 7.
 */
package io.arenadata.adcc.ui.v7.resourcegroups.configs;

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
 * Audits the resource group config updates of ResourceGroupConfigV7RestController, with the
 * attribute handlers of ADB 7 only.
 */
@Aspect
public class AuditResourceGroupV7Aspect extends AuditResourceGroupAspect {

    public AuditResourceGroupV7Aspect(AuditService auditService,
                                      AdbResourceGroupDao adbDao,
                                      ClusterService clusterService,
                                      Collection<ResourceGroupConfigAttributeHandler> handlers) {
        // A handler supporting both ADB 6 and ADB 7 is kept. A handler without ADB_7 is dropped
        // before the base class receives the list.
        super(auditService, adbDao, clusterService, handlers.stream()
                .filter(handler -> handler.getAttribute().getSupportedVersions().contains(StorageVersion.ADB_7))
                .toList());
    }

    @Around("execution(* io.arenadata.adcc.ui.v7.resourcegroups.configs.ResourceGroupConfigV7RestController.updateResourceGroupConfig(..))")
    public Object updateResourceGroupConfig(final ProceedingJoinPoint joinPoint) {
        return updateResourceGroup(joinPoint);
    }
}
