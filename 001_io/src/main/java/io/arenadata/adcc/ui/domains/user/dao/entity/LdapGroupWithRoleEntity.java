/*
 * Maps table ldap_group with the inherited group columns and adds the RoleEntity joined on roleid.
 */
package io.arenadata.adcc.ui.domains.user.dao.entity;

import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;

import lombok.Getter;

@Getter
@Entity
@Table(name = "ldap_group")
public class LdapGroupWithRoleEntity extends AbstractLdapGroupEntity {

    @OneToOne
    @JoinColumn(insertable = false, updatable = false, name = "roleid", referencedColumnName = "roleId")
    private RoleEntity role;

}
