/*
 * Shared JPA column mapping for LDAP group tables: subclasses inherit a generated UUID key in
 * groupid, a role id in roleid and the group name in column name.
 */
package io.arenadata.adcc.ui.domains.user.dao.entity;

import jakarta.persistence.Column;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.MappedSuperclass;

import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@MappedSuperclass
public class AbstractLdapGroupEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "groupid")
    private UUID groupId;

    @Column(name = "roleid")
    private Integer roleId;

    @Column(name = "name")
    private String groupName;

}
