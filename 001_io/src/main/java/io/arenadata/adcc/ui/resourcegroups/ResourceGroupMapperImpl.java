/*
 * Turns query rows into command rows for the UI, and UI criteria into ADB criteria objects,
 * copying field by field. As a Spring component implementing ResourceGroupMapper, it can be
 * injected as that interface and inherits its default toPlannerString.
 */
package io.arenadata.adcc.ui.resourcegroups;

import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigCriteriaDaoDto;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigSortColumnName;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupQueueingCommandsCriteriaDaoDto;
import io.arenadata.adcc.common.enums.dao.QueryStatus;
import io.arenadata.adcc.ui.domains.query.dao.entity.QueryEntity;
import io.arenadata.adcc.ui.resourcegroups.commands.ResourceGroupCommandUIDto;
import io.arenadata.adcc.ui.resourcegroups.commands.ResourceGroupQueueingCommandsCriteriaDto;
import io.arenadata.adcc.ui.resourcegroups.dto.ResourceGroupConfigCriteriaDto;

import org.springframework.stereotype.Component;

/**
 * Implements each single-object mapping. Each returns null for a null input.
 */
@Component
public class ResourceGroupMapperImpl implements ResourceGroupMapper {

    @Override
    public ResourceGroupCommandUIDto toResourceGroupCommandsUIDto(QueryEntity queryEntity) {
        if ( queryEntity == null ) {
            return null;
        }

        ResourceGroupCommandUIDto resourceGroupCommandUIDto = new ResourceGroupCommandUIDto();

        // The id is set only for a non-null queryId; otherwise the new DTO keeps its own default.
        if ( queryEntity.getQueryId() != null ) {
            resourceGroupCommandUIDto.setId( queryEntity.getQueryId() );
        }
        // toPlannerString is the interface's default method, and it maps a null planner to null.
        resourceGroupCommandUIDto.setPlanner( toPlannerString( queryEntity.getPlanner() ) );
        resourceGroupCommandUIDto.setLabel( queryEntity.getLabel() );
        resourceGroupCommandUIDto.setQueryText( queryEntity.getQueryText() );
        if ( queryEntity.getStatus() != null ) {
            // Enum.valueOf needs the exact constant name. A status text that matches no
            // QueryStatus constant throws IllegalArgumentException and aborts the whole mapping.
            resourceGroupCommandUIDto.setStatus( Enum.valueOf( QueryStatus.class, queryEntity.getStatus() ) );
        }
        resourceGroupCommandUIDto.setSubmitted( queryEntity.getSubmitted() );
        if ( queryEntity.getSqlId() != null ) {
            // The null check matters because String.valueOf would turn a null into the text
            // "null". With the check, the DTO field stays null instead.
            resourceGroupCommandUIDto.setSqlId( String.valueOf( queryEntity.getSqlId() ) );
        }

        return resourceGroupCommandUIDto;
    }

    @Override
    public ResourceGroupQueueingCommandsCriteriaDaoDto toCriteriaDaoDto(ResourceGroupQueueingCommandsCriteriaDto criteriaDto) {
        if ( criteriaDto == null ) {
            return null;
        }

        // Only paging and sorting are copied, and the sort column passes through as the same
        // string.
        ResourceGroupQueueingCommandsCriteriaDaoDto.ResourceGroupQueueingCommandsCriteriaDaoDtoBuilder resourceGroupQueueingCommandsCriteriaDaoDto = ResourceGroupQueueingCommandsCriteriaDaoDto.builder();

        resourceGroupQueueingCommandsCriteriaDaoDto.sortColumn( criteriaDto.getSortColumn() );
        resourceGroupQueueingCommandsCriteriaDaoDto.sortDirection( criteriaDto.getSortDirection() );
        resourceGroupQueueingCommandsCriteriaDaoDto.limit( criteriaDto.getLimit() );
        resourceGroupQueueingCommandsCriteriaDaoDto.offset( criteriaDto.getOffset() );

        return resourceGroupQueueingCommandsCriteriaDaoDto.build();
    }

    @Override
    public ResourceGroupConfigCriteriaDaoDto toConfigCriteriaDaoDto(ResourceGroupConfigCriteriaDto criteriaDto) {
        if ( criteriaDto == null ) {
            return null;
        }

        ResourceGroupConfigCriteriaDaoDto.ResourceGroupConfigCriteriaDaoDtoBuilder resourceGroupConfigCriteriaDaoDto = ResourceGroupConfigCriteriaDaoDto.builder();

        // Limit, offset, direction and the group filter are copied as they are. Only the sort
        // column is converted, after these.
        resourceGroupConfigCriteriaDaoDto.limit( criteriaDto.getLimit() );
        resourceGroupConfigCriteriaDaoDto.offset( criteriaDto.getOffset() );
        resourceGroupConfigCriteriaDaoDto.sortDirection( criteriaDto.getSortDirection() );
        resourceGroupConfigCriteriaDaoDto.resourceGroup( criteriaDto.getResourceGroup() );

        // getSortColumn never gives null: an unset column reads as "groupId".
        resourceGroupConfigCriteriaDaoDto.sortColumn( ResourceGroupConfigSortColumnName.fromValue(criteriaDto.getSortColumn()) );

        return resourceGroupConfigCriteriaDaoDto.build();
    }
}
