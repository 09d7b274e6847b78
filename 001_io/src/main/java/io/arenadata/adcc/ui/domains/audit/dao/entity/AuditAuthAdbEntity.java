package io.arenadata.adcc.ui.domains.audit.dao.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;

/**
 * ADB connection details of an authorization audit record.
 *
 * @see AuditAuthEntity
 */
@Entity
@Table(name = "audit_auth_adb")
@Getter
public class AuditAuthAdbEntity {
    /**
     * Keyed by the id of the matching audit_auth record, so each authorization event has at most
     * one row of ADB details.
     */
    @Id
    @Column(name = "auth_id")
    private Integer authId;
    /*Process ID*/
    private String pid;
    private String database;
    /*Host port*/
    private Integer port;
    private String segment;
    /*Transaction ID.*/
    private Integer transaction;
    @Column(name = "cmd_count")
    private String cmdCount;
    /*ID cluster*/
    private Integer cluster;
}
