/*
 * Maps table adcc.system_user, keyed by username together with cluster name, and declares native
 * queries that fetch a user, create one and change its password. Passwords are hashed inside the
 * database by public.crypt with a gen_salt('bf', 8) bcrypt salt, so callers pass the plain
 * password and read back the hash.
 */
package io.arenadata.adcc.ui.domains.user.dao.entity;

import io.arenadata.adcc.ui.common.dao.type.AuthoritiesType;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.NamedNativeQueries;
import jakarta.persistence.NamedNativeQuery;
import jakarta.persistence.Table;

import java.io.Serializable;
import java.sql.Timestamp;

import lombok.EqualsAndHashCode;
import lombok.Getter;

import org.hibernate.annotations.Type;

/**
 * The create query uses RETURNING to hand back the inserted row, so it maps straight to a
 * SystemUserEntity without a second select.
 */
@NamedNativeQueries({
    @NamedNativeQuery(
        name = "SystemUser.getByName",
        query = "SELECT * FROM adcc.system_user WHERE username = :username AND cluster_name =:clusterName",
        resultClass = SystemUserEntity.class
    ),
    @NamedNativeQuery(
        name = "SystemUser.create",
        query = "INSERT INTO adcc.system_user (username, cluster_name, password, authorities) "
            + "VALUES (:username, :clusterName, public.crypt(:password, public.gen_salt('bf', 8)), :authorities) "
            + "RETURNING username, cluster_name, password, authorities, date_to",
        resultClass = SystemUserEntity.class
    ),
    @NamedNativeQuery(
        name = "SystemUser.updatePassword",
        query = "UPDATE adcc.system_user SET password = public.crypt(:password, public.gen_salt('bf', 8)) "
            + "WHERE username = :username AND cluster_name =:clusterName"
    )
})
@Getter
@EqualsAndHashCode
@Entity
@Table(name = "system_user")
public class SystemUserEntity
    implements Serializable {
    private static final long serialVersionUID = 4605420144066173455L;
    // Two @Id fields form a composite key without an IdClass; Hibernate then uses the entity
    // itself as its identifier, which is why it is Serializable and defines equals and hashCode.
    @Id
    private String username;
    @Id
    @Column(name = "cluster_name")
    private String clusterName;
    private String password;
    // The authorities array is converted to and from its column by the custom type
    // AuthoritiesType.
    @Type(AuthoritiesType.class)
    private String[] authorities;
    @Column(name = "date_to")
    private Timestamp dateTo;
}
