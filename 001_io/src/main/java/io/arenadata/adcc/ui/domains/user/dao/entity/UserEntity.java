/*
 * JPA entity for the user table, with fields from AbstractUserEntity, plus named native SQL
 * statements run by name. {h-schema} is Hibernate's placeholder for the default schema, so no
 * schema is hard-coded. Every update matches on username. User.updatePassword clears
 * need_pwd_change, User.updateWithPassword takes it as a parameter, and User.unblockUser resets
 * attempt_counter together with the status.
 */
package io.arenadata.adcc.ui.domains.user.dao.entity;

import jakarta.persistence.Entity;
import jakarta.persistence.NamedNativeQueries;
import jakarta.persistence.NamedNativeQuery;
import jakarta.persistence.Table;

/**
 * Application user. Passwords are hashed by the database with crypt and a bcrypt salt of cost 8;
 * the queries take the plain password. Status is written as a user_status value.
 */
@NamedNativeQueries({
    // A new row starts ACTIVE, with attempt_counter 0, both change dates at now() and
    // need_pwd_change true. gen_salt draws a fresh salt on every call, so two equal passwords get
    // different hashes. RETURNING * hands back the inserted row, which resultClass maps to
    // UserEntity in the same round trip.
    @NamedNativeQuery(
        name = "User.create",
        query = "INSERT INTO {h-schema}user (username, roleid, password, status, status_change_date, "
            + "pwd_change_date, attempt_counter, need_pwd_change) "
            + "VALUES (:username, :roleId, public.crypt(:password, public.gen_salt('bf', 8)), "
            + "CAST('ACTIVE' AS {h-schema}user_status), now(), now(), 0, true) "
            + "RETURNING *",
        resultClass = UserEntity.class
    ),
    @NamedNativeQuery(
        name = "User.update",
        query = "UPDATE {h-schema}user SET roleid = :roleId WHERE username = :username"
    ),
    @NamedNativeQuery(
        name = "User.updateWithPassword",
        query = "UPDATE {h-schema}user SET roleid = :roleId, "
            + "password = public.crypt(:password, public.gen_salt('bf', 8)), "
            + "pwd_change_date = :pwd_change_date, need_pwd_change = :need_pwd_change "
            + "WHERE username = :username"
    ),
    @NamedNativeQuery(
        name = "User.updatePassword",
        query = "UPDATE {h-schema}user SET password = public.crypt(:password, public.gen_salt('bf', 8)), "
            + "pwd_change_date = :pwd_change_date, need_pwd_change = false "
            + "WHERE username = :username"
    ),
    @NamedNativeQuery(
        name = "User.updateStatus",
        query = "UPDATE {h-schema}user SET status = CAST(:status AS {h-schema}user_status), "
            + "status_change_date = :status_change_date WHERE username = :username"
    ),
    @NamedNativeQuery(
        name = "User.incrAttempts",
        query = "UPDATE {h-schema}user SET attempt_counter = attempt_counter + 1 WHERE username = :username"
    ),
    @NamedNativeQuery(
        name = "User.resetAttempts",
        query = "UPDATE {h-schema}user SET attempt_counter = 0 WHERE username = :username"
    ),
    @NamedNativeQuery(
        name = "User.unblockUser",
        query = "UPDATE {h-schema}user SET status = CAST(:status AS {h-schema}user_status), "
            + "status_change_date = :status_change_date, attempt_counter = 0 WHERE username = :username"
    )
})
@Entity
@Table(name = "user")
public class UserEntity extends AbstractUserEntity {
}
