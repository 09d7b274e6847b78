/*
 * Maps audit_operation rows that record operations on objects, and holds the named native insert
 * AuditOperation.create. Both create overloads in AuditOperationDaoImpl write through that query.
 * Reads go through the mapped fields and follow objectOperation to its lookup row.
 */
package io.arenadata.adcc.ui.domains.audit.dao.entity;

import io.arenadata.adcc.querydb.type.EnumToStringType;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.NamedNativeQuery;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;

import java.sql.Timestamp;

import lombok.Getter;

import org.hibernate.annotations.Type;

/**
 * The result is cast to adcc.audit_operation_result and diffs to json, so diffs must be valid JSON
 * text or the insert fails; the id column is left out for the identity column to fill.
 */
@NamedNativeQuery(name = "AuditOperation.create",
    query = "INSERT INTO {h-schema}audit_operation (object_name, object_operation_id, operation_result, " +
        "operation_time, username, hostName, diffs, session, x_forwarded_for) " +
        "VALUES (:objectName, :object_operation_id, CAST(:operationResult AS adcc.audit_operation_result), :operationTime, :username, " +
        ":hostName, CAST(:diffs AS json), :session, :xForwardedFor)"
)
@Entity
@Table(name = "audit_operation")
@Getter
public class AuditOperationEntity {

    @Id
    @Column
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @Column(name = "object_name")

    private String objectName;

    /**
     * Read-only join: insertable and updatable are false, so object_operation_id is set only by
     * the native insert's parameter; loading resolves it to the lookup row.
     */
    @OneToOne
    @JoinColumn(
        insertable = false,
        updatable = false,
        name = "object_operation_id",
        referencedColumnName = "id"
    )
    private AuditObjectOperationEntity objectOperation;

    /**
     * Stored as the database enum; read through EnumToStringType into a string.
     */
    @Type(value = EnumToStringType.class)
    @Column(name = "operation_result")
    private String operationResult;

    @Column(name = "operation_time")
    private Timestamp operationTime;

    @Column(name = "username")
    private String username;

    @Column(name = "hostname")
    private String hostName;
    @Column(name = "x_forwarded_for")
    private String xForwardedFor;
    /**
     * Holds the json column as raw text; the DAO serializes the diffs with Jackson before
     * inserting.
     */
    @Column(name = "diffs")
    private String diffs;

    private String session;
}
