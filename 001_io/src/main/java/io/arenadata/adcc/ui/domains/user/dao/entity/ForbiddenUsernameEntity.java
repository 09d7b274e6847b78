/*
 * JPA entity for table forbidden_user_db_name, keyed by username, that loads the
 * ForbiddenUserDbNameEntity rows sharing its username.
 */
package io.arenadata.adcc.ui.domains.user.dao.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.Collection;

import lombok.Getter;

@Getter
@Entity
@Table(name = "forbidden_user_db_name")
public class ForbiddenUsernameEntity {

    @Id
    @Column(name = "username", nullable = false)
    private String username;

    /**
     * EAGER loads the collection together with the owning entity.
     */
    @OneToMany(fetch = FetchType.EAGER)
    @JoinColumn(insertable = false, updatable = false, name = "username", referencedColumnName = "username")
    private Collection<ForbiddenUserDbNameEntity> entities;

}
