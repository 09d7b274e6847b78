package io.arenadata.adcc.ui.domains.appconfig.dao.entity;

import io.arenadata.adcc.common.enums.appconfig.AppConfigGroupName;
import io.arenadata.adcc.common.enums.appconfig.AppConfigParamName;
import io.arenadata.adcc.common.enums.appconfig.AppConfigParamType;
import io.arenadata.adcc.ui.domains.appconfig.dao.type.AppConfigGroupNameEnumType;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Id;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;

import org.hibernate.annotations.Type;

/**
 * One configurable parameter. param_name holds the enum constant's name, as the value update in
 * AppConfigDaoImpl writes it.
 */
@Entity
@NamedQuery(
        name = "AppConfig.getByGroups",
        query = "SELECT e FROM AppConfigEntity e WHERE e.groupName = :groupName ORDER BY e.name"
)
@Table(name = "app_config")
@Getter
@NoArgsConstructor
public class AppConfigEntity {

    @Id
    @Enumerated(EnumType.STRING)
    @Column(name = "param_name", nullable = false)
    private AppConfigParamName name;

    @Type(AppConfigGroupNameEnumType.class)
    @Column(name = "group_name", nullable = false)
    private AppConfigGroupName groupName;

    @Enumerated(EnumType.STRING)
    @Column(name = "param_type", nullable = false)
    private AppConfigParamType type;

    /**
     * Null until a value is set; defaultValue applies then.
     */
    @Column(name = "param_value")
    private String value;

    @Column(name = "default_value")
    private String defaultValue;

    /**
     * The allowed values, or null when any value of the type is allowed.
     */
    @Column(name = "dictionary")
    private String[] dictionary;
}
