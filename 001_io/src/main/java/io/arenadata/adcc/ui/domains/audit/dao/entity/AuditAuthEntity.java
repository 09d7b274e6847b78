/*
 * Maps the audit_auth table of authorization events and holds the named native insert
 * AuditAuth.create. New rows are written through that query rather than by persisting the entity,
 * which lets the SQL cast the string fields auth_type, type and result to their database enum
 * types.
 */
package io.arenadata.adcc.ui.domains.audit.dao.entity;

import io.arenadata.adcc.querydb.type.EnumToStringType;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.NamedNativeQuery;
import jakarta.persistence.Table;

import java.sql.Timestamp;

import lombok.Getter;

import org.hibernate.annotations.Type;

/**
 * The table contains information about actions related to authorization in the system.
 */

@NamedNativeQuery(name = "AuditAuth.create",
    query = "INSERT INTO {h-schema}audit_auth (time, username, session_time, session, host, auth_type, type, result, message) " +
        "VALUES (:time, :username, :session_time, :session, :host, " +
        " CAST(:auth_type AS {h-schema}audit_auth_type), CAST(:type AS {h-schema}audit_auth_action_type), CAST(:result AS {h-schema}audit_auth_result), :message)"
)
@Entity
@Table(name = "audit_auth")
@Getter
public class AuditAuthEntity {

    /**
     * Assigned by a database identity column; the named insert leaves id out so the database fills
     * it.
     */
    @Id
    @Column
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column
    private Timestamp time;

    private String username;

    @Column(name = "session_time")
    private Timestamp sessionTime;

    @Column
    private String session;
    @Column
    private String host;
    /**
     * The insert casts this value to audit_auth_type; when reading, the column is mapped with
     * EnumToStringType into a plain string.
     */
    @Column(name = "auth_type")
    @Type(value = EnumToStringType.class)
    private String authType;
    @Column
    @Type(value = EnumToStringType.class)
    private String type;
    /**
     * The insert casts this value to audit_auth_result; the column is read the same way as
     * authType.
     */
    @Column
    @Type(value = EnumToStringType.class)
    private String result;
    @Column
    private String message;
}
