-- Stand-in for the ClickHouse metric store, applied to the PostgreSQL database `metricdb`.
-- It holds the tables the metric DAOs write (the ADCC server fills them) and the tables and views
-- they read, with the columns their SQL names; PostgreSQL functions stand in for the ClickHouse
-- functions that SQL calls. Times are `timestamp` in UTC. Where the SQL filters on the alias
-- datetime_epoch (ClickHouse lets WHERE use a SELECT alias, PostgreSQL does not) the table or view
-- has a real datetime_epoch column. Rows bound through ClickhouseHelper.setDateTimeUtc arrive as
-- epoch seconds: an implicit bigint -> timestamp cast takes them. A collection bound to `IN (?)`
-- arrives as an array (standins.jdbc.StandInDriver): the `=` operators below match it.
-- Minute and hour views average the per-second gauges and sum the counts of the node table.
-- Re-runnable.
SET client_min_messages = warning;

CREATE OR REPLACE FUNCTION public.toUnixTimestamp(t timestamp) RETURNS bigint LANGUAGE sql IMMUTABLE AS $$
    SELECT extract(epoch FROM t)::bigint
$$;

CREATE OR REPLACE FUNCTION public.group_uniq_append(acc anyarray, val anyelement) RETURNS anyarray
LANGUAGE sql IMMUTABLE AS $$
    SELECT CASE WHEN val IS NULL OR val = ANY(acc) THEN acc ELSE array_append(acc, val) END
$$;
CREATE OR REPLACE AGGREGATE public.groupUniqArray(anyelement) (
    SFUNC = public.group_uniq_append, STYPE = anyarray, INITCOND = '{}');

CREATE OR REPLACE FUNCTION public.epoch_to_timestamp(seconds bigint) RETURNS timestamp LANGUAGE sql IMMUTABLE AS $$
    SELECT to_timestamp(seconds) AT TIME ZONE 'UTC'
$$;
CREATE OR REPLACE FUNCTION public.in_array(val int, vals int[]) RETURNS boolean LANGUAGE sql IMMUTABLE AS $$
    SELECT val = ANY(vals)
$$;
CREATE OR REPLACE FUNCTION public.in_array(val text, vals text[]) RETURNS boolean LANGUAGE sql IMMUTABLE AS $$
    SELECT val = ANY(vals)
$$;
DO $$
BEGIN
    IF NOT EXISTS (SELECT 1 FROM pg_cast WHERE castsource = 'bigint'::regtype AND casttarget = 'timestamp'::regtype) THEN
        CREATE CAST (bigint AS timestamp) WITH FUNCTION public.epoch_to_timestamp(bigint) AS IMPLICIT;
    END IF;
    IF NOT EXISTS (SELECT 1 FROM pg_operator WHERE oprname = '=' AND oprright = 'int[]'::regtype) THEN
        CREATE OPERATOR public.= (LEFTARG = int, RIGHTARG = int[], FUNCTION = public.in_array);
    END IF;
    IF NOT EXISTS (SELECT 1 FROM pg_operator WHERE oprname = '=' AND oprright = 'text[]'::regtype) THEN
        CREATE OPERATOR public.= (LEFTARG = text, RIGHTARG = text[], FUNCTION = public.in_array);
    END IF;
END
$$;

-- Session snapshots of ADB 6 and ADB 7 clusters.
CREATE TABLE IF NOT EXISTS session (
    cluster_id int NOT NULL, datetime timestamp NOT NULL, datid bigint, datname text, pid int NOT NULL,
    sess_id int NOT NULL, usesysid bigint, usename text, application_name text, client_addr text,
    client_hostname text, client_port int, backend_start timestamp, xact_start timestamp, query_start timestamp,
    state_change timestamp, waiting boolean, state text, query text, waiting_reason text, rsgid bigint,
    rsgname text, rsgqueueduration double precision, waiting_for_session_id int);
CREATE TABLE IF NOT EXISTS session_v7 (
    cluster_id int NOT NULL, datetime timestamp NOT NULL, datid bigint, datname text, pid int NOT NULL,
    sess_id int NOT NULL, usesysid bigint, usename text, application_name text, client_addr text,
    client_hostname text, client_port int, backend_start timestamp, xact_start timestamp, query_start timestamp,
    state_change timestamp, state text, query text, rsgid bigint, rsgname text);

-- Per-second counters of a cluster, its hosts and its plan nodes (per minute).
CREATE TABLE IF NOT EXISTS count_statistic_s (
    cluster_id int NOT NULL, datetime timestamp NOT NULL,
    datetime_epoch bigint GENERATED ALWAYS AS (extract(epoch FROM datetime)::bigint) STORED,
    query_queued_cmd int, query_running_cmd int, query_waiting_cmd int, txn_active int, txn_waiting int, wait_lock int);
CREATE TABLE IF NOT EXISTS cluster_statistic_s (
    cluster_id int NOT NULL, datetime timestamp NOT NULL,
    datetime_epoch bigint GENERATED ALWAYS AS (extract(epoch FROM datetime)::bigint) STORED,
    total_cpu_usage_percent double precision, total_vmem bigint, total_write_bytes bigint, total_read_bytes bigint);
CREATE TABLE IF NOT EXISTS host_statistic_s (
    cluster_id int NOT NULL, hostname text NOT NULL, datetime timestamp NOT NULL,
    datetime_epoch bigint GENERATED ALWAYS AS (extract(epoch FROM datetime)::bigint) STORED,
    total_cpu_usage_percent double precision, total_vmem bigint, total_write_bytes bigint, total_read_bytes bigint);
CREATE TABLE IF NOT EXISTS node_statistic_m (
    cluster_id int NOT NULL, datetime timestamp NOT NULL,
    datetime_epoch bigint GENERATED ALWAYS AS (extract(epoch FROM datetime)::bigint) STORED,
    broadcast_motion int, redistribute_motion int, dynseq_scan int);
CREATE TABLE IF NOT EXISTS short_query_group_statistic_m (
    group_id int NOT NULL, username text NOT NULL, datetime timestamp NOT NULL,
    total_count bigint, duration_avg double precision);

CREATE OR REPLACE VIEW count_statistic_m_view AS
    SELECT cluster_id, date_trunc('minute', datetime) AS datetime, toUnixTimestamp(date_trunc('minute', datetime)) AS datetime_epoch,
           round(avg(query_queued_cmd))::int AS query_queued_cmd, round(avg(query_running_cmd))::int AS query_running_cmd,
           round(avg(query_waiting_cmd))::int AS query_waiting_cmd, round(avg(txn_active))::int AS txn_active,
           round(avg(txn_waiting))::int AS txn_waiting, round(avg(wait_lock))::int AS wait_lock
    FROM count_statistic_s GROUP BY 1, 2;
CREATE OR REPLACE VIEW count_statistic_h_view AS
    SELECT cluster_id, date_trunc('hour', datetime) AS datetime, toUnixTimestamp(date_trunc('hour', datetime)) AS datetime_epoch,
           round(avg(query_queued_cmd))::int AS query_queued_cmd, round(avg(query_running_cmd))::int AS query_running_cmd,
           round(avg(query_waiting_cmd))::int AS query_waiting_cmd, round(avg(txn_active))::int AS txn_active,
           round(avg(txn_waiting))::int AS txn_waiting, round(avg(wait_lock))::int AS wait_lock
    FROM count_statistic_s GROUP BY 1, 2;
CREATE OR REPLACE VIEW cluster_statistic_m_view AS
    SELECT cluster_id, date_trunc('minute', datetime) AS datetime, toUnixTimestamp(date_trunc('minute', datetime)) AS datetime_epoch,
           avg(total_cpu_usage_percent) AS total_cpu_usage_percent, round(avg(total_vmem))::bigint AS total_vmem,
           round(avg(total_write_bytes))::bigint AS total_write_bytes, round(avg(total_read_bytes))::bigint AS total_read_bytes
    FROM cluster_statistic_s GROUP BY 1, 2;
CREATE OR REPLACE VIEW cluster_statistic_h_view AS
    SELECT cluster_id, date_trunc('hour', datetime) AS datetime, toUnixTimestamp(date_trunc('hour', datetime)) AS datetime_epoch,
           avg(total_cpu_usage_percent) AS total_cpu_usage_percent, round(avg(total_vmem))::bigint AS total_vmem,
           round(avg(total_write_bytes))::bigint AS total_write_bytes, round(avg(total_read_bytes))::bigint AS total_read_bytes
    FROM cluster_statistic_s GROUP BY 1, 2;
CREATE OR REPLACE VIEW host_statistic_m_view AS
    SELECT cluster_id, hostname, date_trunc('minute', datetime) AS datetime,
           toUnixTimestamp(date_trunc('minute', datetime)) AS datetime_epoch,
           avg(total_cpu_usage_percent) AS total_cpu_usage_percent, round(avg(total_vmem))::bigint AS total_vmem,
           round(avg(total_write_bytes))::bigint AS total_write_bytes, round(avg(total_read_bytes))::bigint AS total_read_bytes
    FROM host_statistic_s GROUP BY 1, 2, 3;
CREATE OR REPLACE VIEW host_statistic_h_view AS
    SELECT cluster_id, hostname, date_trunc('hour', datetime) AS datetime,
           toUnixTimestamp(date_trunc('hour', datetime)) AS datetime_epoch,
           avg(total_cpu_usage_percent) AS total_cpu_usage_percent, round(avg(total_vmem))::bigint AS total_vmem,
           round(avg(total_write_bytes))::bigint AS total_write_bytes, round(avg(total_read_bytes))::bigint AS total_read_bytes
    FROM host_statistic_s GROUP BY 1, 2, 3;
CREATE OR REPLACE VIEW node_statistic_h_view AS
    SELECT cluster_id, date_trunc('hour', datetime) AS datetime, toUnixTimestamp(date_trunc('hour', datetime)) AS datetime_epoch,
           sum(broadcast_motion)::int AS broadcast_motion, sum(redistribute_motion)::int AS redistribute_motion,
           sum(dynseq_scan)::int AS dynseq_scan
    FROM node_statistic_m GROUP BY 1, 2;
CREATE OR REPLACE VIEW short_query_group_statistic_h_view AS
    SELECT group_id, username, date_trunc('hour', datetime) AS datetime, sum(total_count)::bigint AS total_count,
           sum(duration_avg * total_count) / nullif(sum(total_count), 0) AS duration_avg
    FROM short_query_group_statistic_m GROUP BY 1, 2, 3;

-- Resource group status of ADB 6: one input row per group and segment at each instant; the
-- read views give the segment rows, the host sums and the group totals.
CREATE TABLE IF NOT EXISTS resgroup_status_input (
    cluster_id int NOT NULL, group_id int NOT NULL, hostname text, segment_id int, datetime timestamp NOT NULL,
    group_name text, num_running int, num_queueing int, num_queued bigint, num_executed bigint,
    total_queue_duration bigint, cpu double precision, memory_used bigint, memory_available bigint,
    memory_quota_used bigint, memory_quota_available bigint, memory_shared_used bigint, memory_shared_available bigint);
CREATE OR REPLACE VIEW resgroup_status_per_segment AS
    SELECT *, toUnixTimestamp(datetime) AS datetime_epoch FROM resgroup_status_input;
CREATE OR REPLACE VIEW resgroup_status_per_host AS
    SELECT cluster_id, group_id, hostname, datetime, toUnixTimestamp(datetime) AS datetime_epoch, avg(cpu) AS cpu,
           sum(memory_used)::bigint AS memory_used, sum(memory_available)::bigint AS memory_available,
           sum(memory_quota_used)::bigint AS memory_quota_used, sum(memory_quota_available)::bigint AS memory_quota_available,
           sum(memory_shared_used)::bigint AS memory_shared_used, sum(memory_shared_available)::bigint AS memory_shared_available
    FROM resgroup_status_input GROUP BY cluster_id, group_id, hostname, datetime;
CREATE OR REPLACE VIEW resgroup_status AS
    SELECT cluster_id, group_id, datetime, toUnixTimestamp(datetime) AS datetime_epoch, max(group_name) AS group_name,
           max(num_running) AS num_running, max(num_queueing) AS num_queueing, max(num_queued) AS num_queued,
           max(num_executed) AS num_executed, max(total_queue_duration) AS total_queue_duration, avg(cpu) AS cpu,
           sum(memory_used)::bigint AS memory_used, sum(memory_available)::bigint AS memory_available,
           sum(memory_quota_used)::bigint AS memory_quota_used, sum(memory_quota_available)::bigint AS memory_quota_available,
           sum(memory_shared_used)::bigint AS memory_shared_used, sum(memory_shared_available)::bigint AS memory_shared_available
    FROM resgroup_status_input GROUP BY cluster_id, group_id, datetime;

-- Resource group status of ADB 7: input rows per group, segment and tablespace at each instant,
-- each carrying the group counters, its host's CPU and memory, its segment's vmem and the
-- tablespace's IO (a row without a tablespace carries no IO).
CREATE TABLE IF NOT EXISTS resgroup_status_input_v7 (
    cluster_id int NOT NULL, group_id int NOT NULL, hostname text, segment_id int, datetime timestamp NOT NULL,
    group_name text, num_running int, num_queueing int, num_queued bigint, num_executed bigint,
    total_queue_duration bigint, cpu_usage real, memory_usage bigint, vmem_usage bigint, tablespace text,
    wbps bigint, rbps bigint, wiops bigint, riops bigint);
CREATE OR REPLACE VIEW resgroup_status_v7 AS
    SELECT cluster_id, group_id, datetime, toUnixTimestamp(datetime) AS datetime_epoch, max(group_name) AS group_name,
           max(num_running) AS num_running, max(num_queueing) AS num_queueing, max(num_queued) AS num_queued,
           max(num_executed) AS num_executed, max(total_queue_duration) AS total_queue_duration
    FROM resgroup_status_input_v7 GROUP BY cluster_id, group_id, datetime;
CREATE OR REPLACE VIEW resgroup_status_per_segment_v7 AS
    SELECT cluster_id, group_id, segment_id, hostname, datetime, toUnixTimestamp(datetime) AS datetime_epoch,
           max(vmem_usage) AS vmem_usage
    FROM resgroup_status_input_v7 GROUP BY cluster_id, group_id, segment_id, hostname, datetime;
CREATE OR REPLACE VIEW resgroup_status_per_host_v7 AS
    SELECT cluster_id, group_id, hostname, datetime, toUnixTimestamp(datetime) AS datetime_epoch,
           max(cpu_usage) AS cpu_usage, max(memory_usage) AS memory_usage
    FROM resgroup_status_input_v7 GROUP BY cluster_id, group_id, hostname, datetime;
CREATE OR REPLACE VIEW resgroup_iostats_per_host_v7 AS
    SELECT cluster_id, group_id, hostname, tablespace, datetime, toUnixTimestamp(datetime) AS datetime_epoch,
           max(wbps) AS wbps, max(rbps) AS rbps, max(wiops) AS wiops, max(riops) AS riops
    FROM resgroup_status_input_v7 WHERE tablespace IS NOT NULL
    GROUP BY cluster_id, group_id, hostname, tablespace, datetime;
CREATE OR REPLACE VIEW resgroup_io_statistic_m_view_v7 AS
    SELECT cluster_id, group_id, date_trunc('minute', datetime) AS datetime,
           toUnixTimestamp(date_trunc('minute', datetime)) AS datetime_epoch,
           round(sum(wbps)::numeric / count(DISTINCT datetime))::bigint AS wbps, round(sum(rbps)::numeric / count(DISTINCT datetime))::bigint AS rbps,
           round(sum(wiops)::numeric / count(DISTINCT datetime))::bigint AS wiops, round(sum(riops)::numeric / count(DISTINCT datetime))::bigint AS riops
    FROM resgroup_iostats_per_host_v7 GROUP BY 1, 2, 3;
CREATE OR REPLACE VIEW resgroup_io_statistic_h_view_v7 AS
    SELECT cluster_id, group_id, date_trunc('hour', datetime) AS datetime,
           toUnixTimestamp(date_trunc('hour', datetime)) AS datetime_epoch,
           round(sum(wbps)::numeric / count(DISTINCT datetime))::bigint AS wbps, round(sum(rbps)::numeric / count(DISTINCT datetime))::bigint AS rbps,
           round(sum(wiops)::numeric / count(DISTINCT datetime))::bigint AS wiops, round(sum(riops)::numeric / count(DISTINCT datetime))::bigint AS riops
    FROM resgroup_iostats_per_host_v7 GROUP BY 1, 2, 3;
