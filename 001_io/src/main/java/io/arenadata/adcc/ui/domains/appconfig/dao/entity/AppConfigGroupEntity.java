/*
 * JPA mapping of the app_config_group table, one row per configuration group keyed by its
 * AppConfigGroupName, with the named query AppConfigGroup.getConfigGroups returning all groups
 * sorted by name.
 */
package io.arenadata.adcc.ui.domains.appconfig.dao.entity;

import io.arenadata.adcc.common.enums.appconfig.AppConfigGroupName;
import io.arenadata.adcc.ui.domains.appconfig.dao.type.AppConfigGroupNameEnumType;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.Table;

import lombok.Getter;

import org.hibernate.annotations.Type;

@Entity
@NamedQuery(
        name = "AppConfigGroup.getConfigGroups",
        query = "SELECT e FROM AppConfigGroupEntity e ORDER BY name"
)
@Table(name = "app_config_group")
@Getter
public class AppConfigGroupEntity {

    /**
     * The primary key is the group enum itself, stored through AppConfigGroupNameEnumType rather
     * than a default enum mapping.
     */
    @Id
    @Type(AppConfigGroupNameEnumType.class)
    @Column(name = "name", nullable = false)
    private AppConfigGroupName name;

    @Column(name = "description")
    private String description;

    @Column(name = "main_param_name")
    private String mainParamName;

}
