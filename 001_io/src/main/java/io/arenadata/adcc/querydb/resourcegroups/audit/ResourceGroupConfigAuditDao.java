package io.arenadata.adcc.querydb.resourcegroups.audit;

public interface ResourceGroupConfigAuditDao {
    /**
     * Records one attribute change.
     */
    void create(ResourceGroupConfigAuditDaoDto dto);
}
