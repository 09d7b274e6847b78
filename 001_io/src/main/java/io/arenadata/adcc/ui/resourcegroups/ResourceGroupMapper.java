package io.arenadata.adcc.ui.resourcegroups;

import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigCriteriaDaoDto;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigSortColumnName;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupQueueingCommandsCriteriaDaoDto;
import io.arenadata.adcc.common.enums.PlannerType;
import io.arenadata.adcc.ui.domains.query.dao.entity.QueryEntity;
import io.arenadata.adcc.ui.resourcegroups.commands.ResourceGroupCommandUIDto;
import io.arenadata.adcc.ui.resourcegroups.commands.ResourceGroupQueueingCommandsCriteriaDto;
import io.arenadata.adcc.ui.resourcegroups.dto.ResourceGroupConfigCriteriaDto;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.Named;

/**
 * Version-independent resource group mappings: command rows for the UI and criteria for ADB.
 */
@Mapper(componentModel = "spring", imports = ResourceGroupConfigSortColumnName.class)
public interface ResourceGroupMapper {

    // The status text becomes a QueryStatus constant and the planner its display value.
    @Mappings({
            @Mapping(target = "id", source = "queryId"),
            @Mapping(target = "planner", source = "planner", qualifiedByName = "plannerString")
    })
    ResourceGroupCommandUIDto toResourceGroupCommandsUIDto(QueryEntity queryEntity);

    ResourceGroupQueueingCommandsCriteriaDaoDto toCriteriaDaoDto(ResourceGroupQueueingCommandsCriteriaDto criteriaDto);

    // The sort column name is turned into its constant; an unknown name throws
    // IllegalArgumentException.
    @Mapping(target = "sortColumn", expression = "java(ResourceGroupConfigSortColumnName.fromValue(criteriaDto.getSortColumn()))")
    ResourceGroupConfigCriteriaDaoDto toConfigCriteriaDaoDto(ResourceGroupConfigCriteriaDto criteriaDto);

    @Named("plannerString")
    default String toPlannerString(PlannerType plannerType) {
        return plannerType == null ? null : plannerType.getValue();
    }
}
