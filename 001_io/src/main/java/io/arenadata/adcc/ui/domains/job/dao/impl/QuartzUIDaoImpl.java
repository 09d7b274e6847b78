/*
 * Runs two native SQL queries on the Quartz tables in the adcc schema through the JPA
 * EntityManager. The first is a paged, optionally name-filtered trigger listing, mapped column by
 * column into QuartzTriggerDaoDto. The second is a sorted list of distinct job names. toDto reads
 * columns by position, so the SELECT list of TRIGGERS_QUERY and the indexes in toDto must change
 * together.
 */
package io.arenadata.adcc.ui.domains.job.dao.impl;

import io.arenadata.adcc.ui.domains.job.dao.QuartzUIDao;
import io.arenadata.adcc.ui.domains.job.dao.dto.QuartzTriggerDaoDto;
import io.arenadata.adcc.ui.domains.job.rest.dto.monitoring.JobMonitoringCriteriaDto;

import jakarta.persistence.EntityManager;

import java.util.Collection;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Repository;

/**
 * Reads the triggers and jobs the scheduler keeps in its Quartz JDBC job store.
 */
@Repository
@RequiredArgsConstructor
public class QuartzUIDaoImpl implements QuartzUIDao {
    /**
     * A null job name matches every trigger; otherwise the name is a case-insensitive part of the
     * job name.
     */
    private static final String TRIGGERS_QUERY = """
            SELECT trigger_name, trigger_group, job_name, job_group, description, next_fire_time,
                   prev_fire_time, priority, trigger_state, trigger_type, start_time, end_time,
                   calendar_name, misfire_instr, job_data, sched_name
            FROM adcc.qrtz_triggers
            WHERE cast(:jobName as varchar) IS NULL OR strpos(lower(job_name), lower(cast(:jobName as varchar))) > 0
            ORDER BY job_name, trigger_name
            LIMIT :limit OFFSET :offset""";

    /**
     * DISTINCT collapses job names that appear more than once in the job details table, for
     * example under different job groups.
     */
    private static final String JOB_NAMES_QUERY =
            "SELECT DISTINCT job_name FROM adcc.qrtz_job_details ORDER BY job_name";

    /**
     * Quartz leaves a fire time empty when there is none; the UI reads -1 as "none".
     */
    private static final long NO_FIRE_TIME = -1L;

    /**
     * Used only for native queries here, so no entity mapping is involved and rows come back as
     * raw column values.
     */
    private final EntityManager entityManager;

    @Override
    @SuppressWarnings("unchecked")
    public Collection<QuartzTriggerDaoDto> getTriggers(final JobMonitoringCriteriaDto criteriaDto) {
        // :jobName is cast to varchar in both places it is used, so a null value still has a type.
        // limit and offset come straight from the criteria: limit 20 and offset 40 return the
        // third page of twenty, ordered by job name and then trigger name.
        final List<Object[]> rows = entityManager.createNativeQuery(TRIGGERS_QUERY)
                .setParameter("jobName", criteriaDto.getJobName())
                .setParameter("limit", criteriaDto.getLimit())
                .setParameter("offset", criteriaDto.getOffset())
                .getResultList();
        // Converts each Object[] row with toDto, giving an unmodifiable list.
        return rows.stream().map(this::toDto).toList();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Collection<String> getJobNames() {
        // Passing String.class makes each single-column row a String rather than an Object[].
        return entityManager.createNativeQuery(JOB_NAMES_QUERY, String.class).getResultList();
    }

    private QuartzTriggerDaoDto toDto(final Object[] row) {
        // Indexes follow the SELECT order: 0–4 are trigger name, trigger group, job name, job
        // group and description; 5–6 are the next and previous fire times; 7 is priority; 8–9 are
        // state and type; 10–11 are start and end time; 12 is calendar; 13 is misfire instruction;
        // 14 is job_data as raw bytes; 15 is the scheduler name. A null priority becomes 0, while
        // a null misfire instruction stays null.
        return new QuartzTriggerDaoDto(
                (String) row[0],
                (String) row[1],
                (String) row[2],
                (String) row[3],
                (String) row[4],
                toLong(row[5]),
                toLong(row[6]),
                row[7] == null ? 0 : ((Number) row[7]).intValue(),
                (String) row[8],
                (String) row[9],
                toLong(row[10]),
                toLong(row[11]),
                (String) row[12],
                row[13] == null ? null : ((Number) row[13]).shortValue(),
                (byte[]) row[14],
                (String) row[15]);
    }

    /**
     * Numeric columns may arrive as different Number subtypes, so longValue normalises them. Null
     * becomes -1; this covers the start and end times as well as the fire times, so a trigger with
     * no end time gets an end time of -1.
     */
    private static long toLong(final Object value) {
        return value == null ? NO_FIRE_TIME : ((Number) value).longValue();
    }
}
