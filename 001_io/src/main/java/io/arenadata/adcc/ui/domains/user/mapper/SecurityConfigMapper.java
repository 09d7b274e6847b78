/*
 * MapStruct contract producing SecurityConfigDto either from a stored SecurityConfEntity or from a
 * type plus a UI DTO, built as a Spring bean with constructor injection.
 */
package io.arenadata.adcc.ui.domains.user.mapper;

import io.arenadata.adcc.ui.domains.user.dao.entity.SecurityConfEntity;
import io.arenadata.adcc.ui.domains.user.rest.dto.SecurityConfigUIDto;
import io.arenadata.adcc.ui.domains.user.service.dto.SecurityConfigDto;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;

@Mapper(componentModel = "spring", injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface SecurityConfigMapper {
    /**
     * Fields are matched by name between the entity and the DTO, type included.
     */
    SecurityConfigDto toSecurityConfigDto(SecurityConfEntity entity);

    /**
     * The block option is upper-cased, as the DAO stores it.
     */
    @Mapping(target = "blockOption",
            expression = "java(dto.getBlockOption() == null ? null : dto.getBlockOption().toUpperCase())")
    SecurityConfigDto toSecurityConfigDto(String type, SecurityConfigUIDto dto);
}
