/*
 * Maps table security_conf, one row per type, holding password length limits, block time, attempt
 * limit, block option and session timeout, and declares a native update that rewrites all of these
 * settings for one type.
 */
package io.arenadata.adcc.ui.domains.user.dao.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.NamedNativeQuery;
import jakarta.persistence.Table;

import lombok.Getter;

@Getter
@Entity
@NamedNativeQuery(
    name = "SecutityConfig.update",
    query =
        "UPDATE {h-schema}security_conf " +
        "SET min_pwd_len = :minPwdLen, " +
        "max_pwd_len = :maxPwdLen, " +
        "user_block_time_min = :userBlockTimeMin, " +
        "attempts_limit = :attemptsLimit, " +
        "block_option = CAST(:blockOption AS {h-schema}security_block), " +
        "user_session_timeout_min = :userSessionTimeoutMin " +
        "WHERE type = :type"
)
@Table(name = "security_conf")
public class SecurityConfEntity {
    @Id
    private String type;
    @Column(name = "min_pwd_len")
    private int minPwdLen;
    @Column(name = "max_pwd_len")
    private int maxPwdLen;
    @Column(name = "user_block_time_min")
    private int userBlockTimeMin;
    @Column(name = "attempts_limit")
    private int attemptsLimit;
    /**
     * Stored as a String, but the update casts :blockOption to security_block in the schema
     * Hibernate substitutes for {h-schema}, so the value must be castable to that type or the
     * update fails.
     */
    @Column(name = "block_option")
    private String blockOption;
    @Column(name = "user_session_timeout_min")
    private int userSessionTimeoutMin;
}
