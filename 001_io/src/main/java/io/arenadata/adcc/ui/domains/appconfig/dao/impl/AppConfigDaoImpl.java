/*
 * Reads and writes application configuration through the EntityManager. Groups and per-group
 * entries come from named JPA queries, while raw parameter values in adcc.app_config are read and
 * written with native SQL. updateValues changes any number of parameters in one UPDATE statement
 * inside a transaction.
 */
package io.arenadata.adcc.ui.domains.appconfig.dao.impl;

import io.arenadata.adcc.common.enums.appconfig.AppConfigGroupName;
import io.arenadata.adcc.common.enums.appconfig.AppConfigParamName;
import io.arenadata.adcc.ui.domains.appconfig.dao.AppConfigDao;
import io.arenadata.adcc.ui.domains.appconfig.dao.entity.AppConfigEntity;
import io.arenadata.adcc.ui.domains.appconfig.dao.entity.AppConfigGroupEntity;

import jakarta.persistence.EntityManager;
import jakarta.persistence.Query;
import jakarta.transaction.Transactional;

import java.util.Collection;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
public class AppConfigDaoImpl implements AppConfigDao {
    /**
     * The %s slot receives a list of VALUES rows; the statement joins them to app_config by
     * param_name and sets param_value, so a name with no matching row changes nothing.
     */
    private static final String
            UPDATE_VALUES_QUERY_PATTERN = "UPDATE adcc.app_config SET param_value = value " +
            "FROM (VALUES %s) as t(name, value) " +
            "WHERE param_name = name";
    private final EntityManager entityManager;

    @Override
    public Collection<AppConfigGroupEntity> getConfigGroups() {
        return entityManager.createNamedQuery("AppConfigGroup.getConfigGroups", AppConfigGroupEntity.class)
                .getResultList();
    }

    @Override
    public Collection<AppConfigEntity> getByGroup(final AppConfigGroupName group) {
        return entityManager.createNamedQuery("AppConfig.getByGroups", AppConfigEntity.class)
                .setParameter("groupName", group)
                .getResultList();
    }

    @Override
    @Transactional
    public void updateValues(final Map<AppConfigParamName, String> values) {
        // An empty map would produce an empty VALUES list, which is not valid SQL, so no statement
        // is run.
        if (!values.isEmpty()) {
            // Each key becomes its own pair of named placeholders: for keys A and B the list is
            // (:A_name, :A_value), (:B_name, :B_value), and the loop below binds A_name to "A" and
            // A_value to its value, keeping the values themselves out of the SQL text.
            var params = values.keySet().stream()
                    .map(name -> String.format("(:%s_name, :%s_value)", name, name))
                    .collect(Collectors.joining(", "));
            Query query = entityManager.createNativeQuery(String.format(UPDATE_VALUES_QUERY_PATTERN, params));
            values.forEach((param, value) -> query.setParameter(param.name() + "_name", param.name())
                    .setParameter(param.name() + "_value", value));

            query.executeUpdate();
        }
    }

    @Override
    public String getParamValue(final String paramName) {
        final String query = "SELECT param_value FROM adcc.app_config WHERE param_name = :paramName";
        final Query nativeQuery = entityManager.createNativeQuery(query, String.class)
                .setParameter("paramName", paramName);
        // getSingleResult throws when no row, or more than one row, matches the name.
        return (String) nativeQuery.getSingleResult();
    }
}
