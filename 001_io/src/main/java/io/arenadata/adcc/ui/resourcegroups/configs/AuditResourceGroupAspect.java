/*
 * Audits intercepted resource group updates. updateResourceGroup takes the user, cluster id, group
 * id and update request from fixed argument positions. It loads the cluster and the stored group
 * before calling execute, and hands execute a callback that runs every handler against that stored
 * state. auditChanges writes one audit entry, and only when at least one handler reports a change.
 */
package io.arenadata.adcc.ui.resourcegroups.configs;

import io.arenadata.adcc.adb.resourcegroups.AdbResourceGroupDao;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigDaoDto;
import io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation;
import io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields;
import io.arenadata.adcc.ui.common.aspect.AuditAbstractAspect;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditDiffDto;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditInfoDto;
import io.arenadata.adcc.ui.domains.audit.service.impl.AuditService;
import io.arenadata.adcc.ui.domains.cluster.service.ClusterService;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterDto;
import io.arenadata.adcc.ui.resourcegroups.dto.UpdateRequestResourceGroupDto;

import java.util.Collection;
import java.util.Optional;
import java.util.stream.Stream;

import lombok.AllArgsConstructor;

import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.security.core.userdetails.UserDetails;

@AllArgsConstructor
public class AuditResourceGroupAspect extends AuditAbstractAspect {

    private final AuditService auditService;
    private final AdbResourceGroupDao adbDao;
    private final ClusterService clusterService;
    private final Collection<ResourceGroupConfigAttributeHandler> handlers;

    @SuppressWarnings("rawtypes")
    protected Object updateResourceGroup(ProceedingJoinPoint joinPoint) {
        // Arguments are positional: 0 is the logged-in user, 1 the cluster id, 2 the group id and
        // 3 the update request; these casts fail if the intercepted signature differs.
        int clusterId = (int) joinPoint.getArgs()[1];
        int groupId = (int) joinPoint.getArgs()[2];
        ClusterDto cluster = this.clusterService.getById(clusterId);
        // Read before execute is called, so the callback compares this earlier snapshot with the
        // request rather than re-reading the group.
        Optional<ResourceGroupConfigDaoDto> entity = this.adbDao.getResourceGroupById(clusterId, groupId);
        // A null user yields an empty username.
        String username = Optional.ofNullable(joinPoint.getArgs()[0])
            .map(loggedUser -> ((UserDetails) loggedUser).getUsername())
            .orElse("");
        return this.execute(joinPoint, username, (info, result) ->
            entity.ifPresent(val -> this.auditChanges(
                cluster.getName(),
                clusterId,
                info,
                val,
                (UpdateRequestResourceGroupDto) joinPoint.getArgs()[3]
            ))
        );
    }

    @SuppressWarnings("rawtypes")
    private void auditChanges(
        String clusterName,
        int clusterId,
        AuditInfoDto auditInfoDto,
        ResourceGroupConfigDaoDto entity,
        UpdateRequestResourceGroupDto updateRequestDto) {
        final Collection<AuditDiffDto> diffs = Stream.concat(
            Stream.of(new AuditDiffDto(AuditOperationFields.CLUSTER, clusterName, clusterName)),
            this.handlers.stream()
                .flatMap(handler -> handler.generateAuditDiffs(clusterId, entity, updateRequestDto).stream())
        ).toList();
        // The CLUSTER entry is always first, so a size of one means no handler found a change and
        // nothing is audited.
        if (diffs.size() == 1) {
            return;
        }
        this.auditService.create(
            auditInfoDto,
            entity.getGroupName(),
            AuditObjectOperation.RESOURCE_GROUP_UPDATE,
            diffs
        );
    }
}
