package io.arenadata.adcc.ui.domains.user.dao.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.Table;

import lombok.Getter;

/**
 * A role and the authorities it grants, stored in lower case without the "ROLE_" prefix, e.g.
 * "manage_users".
 */
@NamedQuery(
    name = "Role.getNames",
    query = "SELECT r.roleId AS roleId, r.roleName AS roleName FROM RoleEntity r WHERE r.roleId IN (:ids)"
)
@Getter
@Entity
@Table(name = "role")
public class RoleEntity {
    @Id
    @Column(name = "roleid")
    private Integer roleId;
    @Column(name = "name")
    private String roleName;
    private String[] authorities;
}
