/*
 * Shared column mapping for transaction rows, inherited by mapped entities such as
 * TransactionEntityWithMetrics. Only getters are generated, so values come from the persistence
 * provider rather than from setters.
 */
package io.arenadata.adcc.ui.domains.transaction.dao.entity;

import io.arenadata.adcc.querydb.type.EnumToStringType;
import io.arenadata.adcc.querydb.type.TagType;

import jakarta.persistence.Column;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.MappedSuperclass;

import java.sql.Timestamp;
import java.util.Map;

import lombok.Getter;

import org.hibernate.annotations.Type;

@Getter
@MappedSuperclass
public abstract class AbstractTransactionEntity {
    /**
     * Primary key on txn_id, with values drawn from a sequence; ClusterTransactionMetricEntity and
     * the segment metrics use the same column name.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE)
    @Column(name = "txn_id")
    private Long transactionId;

    @Column(name = "backend_id")
    private Integer backendId;

    @Column(name = "lxid")
    private Integer lxid;

    /**
     * The status field is stored through the custom EnumToStringType but is exposed as a plain
     * String; its column name defaults to the field name.
     */
    @Type(EnumToStringType.class)
    private String status;

    @Column(name = "pid")
    private Integer pid;

    @Column(name = "start_time")
    private Timestamp startTime;

    @Column(name = "end_time")
    private Timestamp endTime;

    private String username;

    private String database;

    @Column(name = "resource_group")
    private String resourceGroup;

    @Column(name = "tm_id")
    private Integer tmId;

    @Column(name = "session_id")
    private Integer sessionId;

    private Integer cluster;

    /**
     * Tags are mapped as a string map through the custom TagType.
     */
    @Type(TagType.class)
    private Map<String, String> tags;
}
