package io.arenadata.adcc.querydb.resourcegroups.audit;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * One change of a resource group configuration attribute: who changed which attribute of which
 * group of which cluster, when, and its values before and after (as text).
 */
@Getter
@ToString
@AllArgsConstructor
public class ResourceGroupConfigAuditDaoDto {
    private final int clusterId;
    private final int groupId;
    private final Timestamp time;
    private final String groupName;
    private final String attribute;
    private final String oldValue;
    private final String newValue;
    private final String username;
}
