/*
 * MapStruct mapping contract from a wait-event entity to its UI DTO, exposed as a Spring bean with
 * constructor injection.
 */
package io.arenadata.adcc.ui.domains.waitevent;

import io.arenadata.adcc.querydb.waitevent.WaitEventEntity;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;

@Mapper(componentModel = "spring", injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface WaitEventMapper {
    WaitEventUIDto toWaitEventUIDto(WaitEventEntity waitEventEntity);
}
