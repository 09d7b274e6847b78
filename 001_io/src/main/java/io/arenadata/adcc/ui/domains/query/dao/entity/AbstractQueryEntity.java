/*
 * Common mapping for a row of the query table, which the query entity subclasses extend with their
 * own relations and comment column. It carries identity, status, timing, ownership, planner, query
 * and plan text, compressed copies of that text, and a tags map.
 */
package io.arenadata.adcc.ui.domains.query.dao.entity;

import io.arenadata.adcc.common.enums.PlannerType;
import io.arenadata.adcc.querydb.type.EnumToStringType;
import io.arenadata.adcc.querydb.type.TagType;
import io.arenadata.adcc.ui.domains.query.dao.type.QueryPlannerType;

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
public abstract class AbstractQueryEntity
{
    /**
     * The database identity column generates the key on insert, so it stays null on a new instance
     * until the row is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "queryid")
    private Long queryId;
    private String label;
    /**
     * Status is kept as a plain String here, but it is converted to and from the column by
     * EnumToStringType.
     */
    @Type(EnumToStringType.class)
    private String status;
    /**
     * This is a primitive int, so a new instance holds 0 and the field cannot hold a null column
     * value.
     */
    private int pid;
    private Timestamp submitted;
    @Column(name = "run_at")
    private Timestamp runAt;
    @Column(name = "finish_at")
    private Timestamp finishAt;
    private String username;
    private String database;
    @Column(name = "resource_group")
    private String resourceGroup;
    /**
     * The planner column is turned into the PlannerType enum by QueryPlannerType instead of a
     * default enum mapping.
     */
    @Type(QueryPlannerType.class)
    private PlannerType planner;
    @Column(name = "querytext")
    private String queryText;
    @Column(name = "plantext")
    private String planText;
    private String blocked;
    @Column(name = "root_node")
    private Integer rootNode;
    @Column(name = "cluster")
    private Integer cluster;
    @Column(name = "queued_time")
    private Long queuedTime;
    @Column(name = "run_time")
    private Long runTime;
    /**
     * These columns are mapped as raw byte arrays alongside the plain text columns, and this
     * mapping does no decompression of its own.
     */
    @Column(name = "querytext_c")
    private byte[] queryTextCompressed;
    @Column(name = "plantext_c")
    private byte[] planTextCompressed;
    @Column(name = "backend_id")
    private Integer backendId;
    @Column(name = "lxid")
    private Integer lxid;
    @Column(name = "tm_id")
    private Integer tmId;
    @Column(name = "ccnt")
    private Integer ccnt;
    @Column(name = "session_id")
    private Integer sessionId;
    @Column(name = "sql_id")
    private Long sqlId;
    /**
     * Tags are read into a map of String to String through TagType.
     */
    @Type(TagType.class)
    private Map<String, String> tags;
}
