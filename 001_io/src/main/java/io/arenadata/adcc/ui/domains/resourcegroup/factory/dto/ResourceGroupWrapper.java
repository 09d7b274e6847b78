/*
 * Generic holder that carries a resource group name and cluster id alongside any criteria item.
 */
package io.arenadata.adcc.ui.domains.resourcegroup.factory.dto;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
@Getter
public class ResourceGroupWrapper<T> {
    private final String groupName;
    private final int clusterId;
    private final T item;
}
