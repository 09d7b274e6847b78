/*
 * Holds the configuration fields shared by resource groups; the class is abstract, so only
 * subclasses are instantiated.
 */
package io.arenadata.adcc.adb.resourcegroups;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public abstract class ResourceGroupConfigDaoDto {

    private final int groupId;
    private final String groupName;
    private final int concurrency;
    private final String cpuSet;

}
