/*
 * Pairs a collection of instances of any type with one aggregated load-ratio value for the whole
 * group. The collection reference is stored as passed, with no copy, so later changes made by the
 * caller show through.
 */
package io.arenadata.adcc.ui.domains.instancemetadata.rest.dto;

import io.arenadata.adcc.common.dto.LoadRatioInfoDto;

import java.util.Collection;

import lombok.Getter;

@Getter
public class LoadRatioWrapDto<T> {
    private final Collection<T> instances;
    private final LoadRatioInfoDto aggregatedLoadRatioInfo;

    public LoadRatioWrapDto(Collection<T> instances, LoadRatioInfoDto aggregatedLoadRatioInfo) {
        this.instances = instances;
        this.aggregatedLoadRatioInfo = aggregatedLoadRatioInfo;
    }
}
