/*
 * Maps adcc.user rows for login checks through the named native query User.getAuth. That query
 * returns all user columns plus a computed valid flag. The flag is true when crypt applied to the
 * given password, with the stored hash as salt, equals the stored hash.
 */
package io.arenadata.adcc.ui.domains.audit.dao.entity;

import io.arenadata.adcc.ui.domains.user.dao.entity.AbstractUserEntity;
import io.arenadata.adcc.ui.domains.user.dao.entity.RoleEntity;

import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.NamedNativeQuery;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Entity for user data with a password validity flag computed by the database
 */
@NamedNativeQuery(
    name = "User.getAuth",
    query = "SELECT public.crypt(:password, password) = password AS valid, * " +
            "FROM adcc.user " +
            "WHERE username = :username",
    resultClass = AuthUserEntity.class
)
@Table(name = "user")
@Entity
public class AuthUserEntity extends AbstractUserEntity implements Serializable {
    private static final long serialVersionUID = -1206952743077365040L;

    /**
     * Filled from the valid alias that User.getAuth selects, not from a stored column of the user
     * row.
     */
    @Setter
    @Getter
    private boolean valid;
    /**
     * Read-only join on roleid, so changing role here writes nothing back to the user row.
     */
    @Setter
    @Getter
    @OneToOne
    @JoinColumn(
        insertable = false,
        updatable = false,
        name = "roleid",
        referencedColumnName = "roleid"
    )
    private RoleEntity role;
}
