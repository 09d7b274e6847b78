/*
 * Compares one resource group attribute between the stored config and an update request to produce
 * at most one audit diff. Subclasses supply the attribute, the audit field and two extractor
 * functions. generateAuditDiff reads the requested value first and reads the stored one only when
 * a value was requested, and generateAuditDiffs wraps that result in a list.
 */
package io.arenadata.adcc.ui.resourcegroups.configs;

import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigAttribute;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigDaoDto;
import io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditDiffDto;
import io.arenadata.adcc.ui.resourcegroups.dto.UpdateRequestResourceGroupDto;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public abstract class AbstractResourceGroupConfigAttributeHandler<
    R extends ResourceGroupConfigDaoDto,
    U extends UpdateRequestResourceGroupDto
> implements ResourceGroupConfigAttributeHandler<R, U> {
    @Getter
    private final ResourceGroupConfigAttribute attribute;
    @Getter
    private final AuditOperationFields fields;
    /**
     * Reads the attribute from the stored config; getCurrentValue delegates here.
     */
    private final Function<R, Object> oldValueSource;
    private final Function<U, Object> newValueSource;

    @Override
    public Optional<AuditDiffDto> generateAuditDiff(R entity, U configDto) {
        // A null requested value means the request leaves this attribute unset, so no diff is
        // produced; equal values also yield none, e.g. stored 20 and requested 20.
        Object newValue = this.getValueForUpdate(configDto);
        if (newValue == null) {
            return Optional.empty();
        }
        Object oldValue = this.getCurrentValue(entity);
        if (Objects.equals(oldValue, newValue)) {
            return Optional.empty();
        }
        return Optional.of(new AuditDiffDto(this.fields, oldValue, newValue));
    }

    @Override
    public Collection<AuditDiffDto> generateAuditDiffs(int clusterId, R entity, U configDto) {
        // The cluster id is ignored here, and the list holds zero or one diff.
        return this.generateAuditDiff(entity, configDto).map(List::of).orElseGet(List::of);
    }

    @Override
    public Object getCurrentValue(R entity) {
        return this.oldValueSource.apply(entity);
    }

    @Override
    public Object getValueForUpdate(U configDto) {
        return this.newValueSource.apply(configDto);
    }

    @Override
    public void validate(R entity, U configDto) {
        // no-op by default
    }

    @Override
    public boolean isObjectsEqual(Object entity, Object configDto) {
        // Two nulls count as equal, so an attribute that stays unset triggers no update.
        return Objects.equals(entity, configDto);
    }
}
