/*
 * Appends one audit row per changed resource group attribute with a native INSERT; the class only
 * inserts and never reads or changes rows.
 */
package io.arenadata.adcc.querydb.resourcegroups.audit;

import jakarta.persistence.EntityManager;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@RequiredArgsConstructor
public class ResourceGroupConfigAuditDaoImpl implements ResourceGroupConfigAuditDao {
    private final EntityManager entityManager;

    /**
     * The transaction is required because executeUpdate throws TransactionRequiredException
     * without one.
     */
    @Override
    @Transactional
    public void create(final ResourceGroupConfigAuditDaoDto dto) {
        // Hibernate replaces {h-schema} with the configured default schema plus a dot, or with
        // nothing when none is set. Every value is bound as a named parameter, so group names and
        // attribute values travel as data, not as SQL text.
        entityManager.createNativeQuery(
                        "INSERT INTO {h-schema}resource_group_config_audit "
                                + "(cluster_id, group_id, time, group_name, attribute, old_value, new_value, username) "
                                + "VALUES (:clusterId, :groupId, :time, :groupName, :attribute, :oldValue, :newValue, :username)")
                .setParameter("clusterId", dto.getClusterId())
                .setParameter("groupId", dto.getGroupId())
                .setParameter("time", dto.getTime())
                .setParameter("groupName", dto.getGroupName())
                .setParameter("attribute", dto.getAttribute())
                .setParameter("oldValue", dto.getOldValue())
                .setParameter("newValue", dto.getNewValue())
                .setParameter("username", dto.getUsername())
                .executeUpdate();
    }
}
