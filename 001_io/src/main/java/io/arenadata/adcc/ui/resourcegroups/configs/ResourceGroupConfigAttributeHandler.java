/*
 * Contract for per-attribute handlers: each one extracts an attribute's stored and requested
 * values, turns a difference into audit diffs and decides whether two values are equal.
 */
package io.arenadata.adcc.ui.resourcegroups.configs;

import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigAttribute;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigDaoDto;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditDiffDto;
import io.arenadata.adcc.ui.resourcegroups.dto.UpdateRequestResourceGroupDto;

import java.util.Collection;
import java.util.Optional;

public interface ResourceGroupConfigAttributeHandler<
    R extends ResourceGroupConfigDaoDto, U extends UpdateRequestResourceGroupDto> {
    ResourceGroupConfigAttribute getAttribute();

    Object getCurrentValue(R entity);

    Object getValueForUpdate(U configDto);
    Optional<AuditDiffDto> generateAuditDiff(R entity, U configDto);

    /**
     * The cluster id is passed through to implementations; the abstract base ignores it.
     */
    Collection<AuditDiffDto> generateAuditDiffs(int clusterId, R entity, U configDto);

    void validate(R entity, U configDto);

    /**
     * The update path uses this to skip attributes whose stored and requested values match.
     */
    boolean isObjectsEqual(Object entity, Object configDto);
}
