/*
 * Shared JPA mapping for user tables, keyed by username, with role id, stored password, status and
 * fields tracking status changes, password changes, failed attempts and a forced password change.
 */
package io.arenadata.adcc.ui.domains.user.dao.entity;

import io.arenadata.adcc.ui.domains.user.dao.type.UserStatusType;

import jakarta.persistence.Column;
import jakarta.persistence.Id;
import jakarta.persistence.MappedSuperclass;

import java.sql.Timestamp;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Type;

@Getter
@Setter
@MappedSuperclass
public abstract class AbstractUserEntity {

    @Id
    private String username;
    @Column(name = "roleid")
    private Integer roleId;
    private String password;
    /**
     * The status column is read and written through the custom Hibernate type UserStatusType
     * instead of as a plain string column.
     */
    @Type(UserStatusType.class)
    private String status;
    @Column(name = "status_change_date")
    private Timestamp statusChangeDate;
    @Column(name = "pwd_change_date")
    private Timestamp pwdChangeDate;
    @Column(name = "attempt_counter")
    private int attemptCounter;
    @Column(name = "need_pwd_change")
    private boolean needPwdChange;

}
