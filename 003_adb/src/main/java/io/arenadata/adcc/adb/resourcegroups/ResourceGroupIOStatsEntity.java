/*
 * Immutable holder of I/O figures for one resource group on one host and tablespace, with
 * Lombok-generated getters and a constructor taking every field in order.
 */
package io.arenadata.adcc.adb.resourcegroups;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class ResourceGroupIOStatsEntity {
    private final int groupId;
    private final String groupName;
    private final String hostname;
    private final String tablespace;
    private final long wbps;
    private final long rbps;
    private final long wiops;
    private final long riops;
}
