/*
 * Maps audit_object_operation, the lookup of application, object and operation types.
 * AuditOperationEntity refers to a row through object_operation_id, and AuditOperationDaoImpl
 * loads the whole table.
 */
package io.arenadata.adcc.ui.domains.audit.dao.entity;

import io.arenadata.adcc.common.enums.audit.operation.AuditOperationApplicationType;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;

import org.hibernate.annotations.Type;

@Entity
@Table(name = "audit_object_operation")
@Getter
public class AuditObjectOperationEntity {
    @Id
    @Column
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    /**
     * The column passes through the custom type AuditObjectOperationApplicationType to fill the
     * AuditOperationApplicationType enum.
     */
    @Column(name = "application_type")
    @Type(value = AuditObjectOperationApplicationType.class)
    private AuditOperationApplicationType applicationType;
    @Column(name = "object_type")
    private String objectType;
    @Column(name = "operation_type")
    private String operationType;

}
