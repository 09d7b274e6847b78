package io.arenadata.adcc.ui.domains.job.dao.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.sql.Timestamp;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One run of a scheduler job. The scheduler writes the rows; the UI only reads them.
 */
@Entity
@Table(name = "job_history")
@Data
@NoArgsConstructor
public class JobHistoryEntity {
    @Id
    @Column(name = "id")
    private Long id;

    @Column(name = "job_name")
    private String jobName;

    @Column(name = "job_group")
    private String jobGroup;

    @Column(name = "scheduler_name")
    private String schedulerName;

    @Column(name = "host_id")
    private String hostId;

    /**
     * RUNNING, DONE, ERROR or UNKNOWN.
     */
    @Column(name = "status")
    private String status;

    @Column(name = "start_date")
    private Timestamp startDate;

    @Column(name = "end_date")
    private Timestamp endDate;

    @Column(name = "error_msg")
    private String errorMsg;
}
