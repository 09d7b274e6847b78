package io.arenadata.adcc.querydb.waitevent;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.sql.Timestamp;

import lombok.Getter;

/**
 * One wait of a backend process of a session on one segment: what it waited for (event type and
 * event), from when to when, and the wait's status. ccnt is the command count of the session's
 * command that waited.
 */
@Getter
@Entity
@Table(name = "wait_event")
public class WaitEventEntity {
    @Id
    private Long id;
    private Integer cluster;
    @Column(name = "session_id")
    private Integer sessionId;
    private Integer ccnt;
    @Column(name = "seg_id")
    private Integer segId;
    private Integer pid;
    @Column(name = "event_type")
    private String eventType;
    private String event;
    @Column(name = "start_time")
    private Timestamp startTime;
    @Column(name = "end_time")
    private Timestamp endTime;
    private String status;
}
