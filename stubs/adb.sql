-- Stand-in for a monitored ADB (Greenplum) cluster, applied to the PostgreSQL database `adb`.
-- It adds what a cluster's catalog offers and PostgreSQL lacks, over PostgreSQL's own live data:
-- gp_segment_configuration, pg_resgroup, the gp_toolkit resource group views, get_stat_activity(),
-- the public.adcc_* functions of the extension, the master log table, the gp_segment_id column of
-- pg_locks and a version() string naming the ADB major version. The version is 7, or 6 for a role
-- whose setting adb_standin.major is 6 (role adb6), so one database serves clusters of both versions.
-- Admission as a cluster does it: the active sessions of a resource group beyond its concurrency (the
-- earliest started admitted first) show in get_stat_activity() and gp_resgroup_status as queued for the
-- group, though they do run.
-- Needs a superuser: two objects live in pg_catalog because the code names them with that schema.
SET client_min_messages = warning;
CREATE SCHEMA IF NOT EXISTS adb_standin;
CREATE SCHEMA IF NOT EXISTS gp_toolkit;

SET allow_system_table_mods = on;
CREATE TABLE IF NOT EXISTS pg_catalog.gp_segment_configuration (
    dbid smallint PRIMARY KEY, content smallint NOT NULL, role "char" NOT NULL, preferred_role "char" NOT NULL,
    mode "char" NOT NULL DEFAULT 's', status "char" NOT NULL DEFAULT 'u', port int NOT NULL,
    hostname text NOT NULL, address text NOT NULL, datadir text NOT NULL);
CREATE OR REPLACE VIEW pg_catalog.pg_locks AS
    SELECT l.*, -1 AS gp_segment_id FROM pg_lock_status() AS l;
-- The extension's settings, listed in pg_settings as a cluster with the extension loaded lists them.
CREATE TABLE IF NOT EXISTS adb_standin.extension_setting (name text PRIMARY KEY, vartype text NOT NULL, short_desc text NOT NULL);
CREATE OR REPLACE VIEW pg_catalog.pg_settings AS
    SELECT * FROM pg_show_all_settings()
    UNION ALL
    SELECT e.name, coalesce(d.setting, current_setting(e.name, true)), NULL, 'Customized Options', e.short_desc, NULL,
           'user', e.vartype, 'database', NULL, NULL, NULL, NULL, current_setting(e.name, true), NULL, NULL, false
    FROM adb_standin.extension_setting e
    -- the database setting as last written (by the agent), which sessions opened before the write don't see
    LEFT JOIN LATERAL (SELECT substr(c, length(e.name) + 2) COLLATE "default" AS setting
                       FROM pg_catalog.pg_db_role_setting s, unnest(s.setconfig) c
                       WHERE s.setrole = 0 AND c LIKE e.name || '=%'
                         AND s.setdatabase = (SELECT oid FROM pg_catalog.pg_database WHERE datname = current_database())) d
        ON true;
RESET allow_system_table_mods;

INSERT INTO pg_catalog.gp_segment_configuration VALUES
    (1, -1, 'p', 'p', 'n', 'u', 5432, 'mdw', 'mdw', '/data/master/gpseg-1'),
    (2, 0, 'p', 'p', 's', 'u', 6000, 'sdw1', 'sdw1', '/data/primary/gpseg0'),
    (3, 1, 'p', 'p', 's', 'u', 6000, 'sdw2', 'sdw2', '/data/primary/gpseg1'),
    (4, 0, 'm', 'm', 's', 'u', 7000, 'sdw2', 'sdw2', '/data/mirror/gpseg0'),
    (5, 1, 'm', 'm', 's', 'u', 7000, 'sdw1', 'sdw1', '/data/mirror/gpseg1')
ON CONFLICT DO NOTHING;

-- Resource groups, with the attributes of both major versions.
CREATE TABLE IF NOT EXISTS adb_standin.resgroup (
    groupid int PRIMARY KEY, groupname text NOT NULL UNIQUE, concurrency int NOT NULL,
    cpu_rate_limit int, memory_limit int, memory_shared_quota int, memory_spill_ratio int, memory_auditor text,
    cpuset text, cpu_max_percent int, cpu_weight int, min_cost int, io_limit text);
INSERT INTO adb_standin.resgroup VALUES
    (6437, 'default_group', 20, 30, 0, 80, 0, 'vmtracker', '-1', 20, 100, 0, '-1'),
    (6438, 'admin_group', 10, 10, 10, 80, 0, 'vmtracker', '-1', 10, 100, 0, '-1'),
    (6441, 'system_group', 0, 10, 0, 80, 0, 'vmtracker', '-1', 10, 100, 0, '-1')
ON CONFLICT DO NOTHING;

-- Backends moved to another group; the others run in admin_group (superusers) or default_group.
CREATE TABLE IF NOT EXISTS adb_standin.backend_resgroup (pid int PRIMARY KEY, groupid int NOT NULL REFERENCES adb_standin.resgroup);
CREATE TABLE IF NOT EXISTS adb_standin.slot_registration (
    tm_id int NOT NULL, ssid int NOT NULL, ccnt int NOT NULL, ttl int NOT NULL,
    registered_at timestamptz NOT NULL DEFAULT now());

-- The master log, read for failed logins.
CREATE TABLE IF NOT EXISTS public.adcc_gp_log_master_ext (
    logtime timestamptz, loguser text, logdatabase text, logpid text, loghost text, logport int,
    logsessiontime timestamptz, logtransaction int, logsession text, logcmdcount text, logsegment text,
    logstate text, logmessage text);

CREATE OR REPLACE FUNCTION adb_standin.version() RETURNS text LANGUAGE sql STABLE AS $$
    SELECT CASE WHEN current_setting('adb_standin.major', true) = '6'
        THEN 'PostgreSQL 9.4.26 (Greenplum Database 6.26.0 build stand-in) on x86_64-pc-linux-gnu'
        ELSE 'PostgreSQL 12.12 (Greenplum Database 7.1.0 build stand-in) on x86_64-pc-linux-gnu' END
$$;

CREATE OR REPLACE VIEW adb_standin.pg_resgroup AS
    SELECT groupid AS oid, groupname AS rsgname, 0 AS parent FROM adb_standin.resgroup;

CREATE OR REPLACE FUNCTION public.get_stat_activity() RETURNS TABLE (
    datid oid, datname name, pid int, sess_id int, usesysid oid, usename name, application_name text,
    client_addr text, client_hostname text, client_port int, backend_start timestamptz, xact_start timestamptz,
    query_start timestamptz, state_change timestamptz, waiting boolean, state text, query text,
    waiting_reason text, wait_event_type text, wait_event text, rsgid bigint, rsgname text,
    rsgqueueduration interval, tags text)
LANGUAGE sql STABLE AS $$
    SELECT s.datid, s.datname, s.pid, coalesce(s.leader_pid, s.pid), s.usesysid, s.usename, s.application_name,
           host(s.client_addr), s.client_hostname, s.client_port, s.backend_start, s.xact_start,
           s.query_start, s.state_change, s.wait_event_type = 'Lock' OR s.queued, s.state, s.query,
           CASE WHEN s.queued THEN 'resgroup' WHEN s.wait_event_type = 'Lock' THEN 'lock' END,
           CASE WHEN s.queued THEN 'ResourceGroup' ELSE s.wait_event_type END,
           CASE WHEN s.queued THEN s.groupname ELSE s.wait_event END,
           s.groupid, s.groupname, CASE WHEN s.queued THEN now() - s.query_start ELSE interval '0' END, NULL::text
    FROM (SELECT a.*, g.groupid, g.groupname,
                 -- admission: the active sessions of a group beyond its concurrency, the earliest first, wait for it
                 a.state = 'active' AND row_number() OVER (PARTITION BY g.groupid, a.state = 'active'
                     ORDER BY coalesce(a.xact_start, a.query_start), a.pid) > g.concurrency AS queued
          FROM pg_catalog.pg_stat_activity a
          LEFT JOIN pg_catalog.pg_roles r ON r.oid = a.usesysid
          LEFT JOIN adb_standin.backend_resgroup b ON b.pid = a.pid
          JOIN adb_standin.resgroup g ON g.groupid = coalesce(b.groupid, CASE WHEN r.rolsuper THEN 6438 ELSE 6437 END)
          WHERE a.backend_type = 'client backend') s
$$;

CREATE OR REPLACE VIEW gp_toolkit.gp_resgroup_config AS
    SELECT groupid, groupname, concurrency, cpu_rate_limit, memory_limit, memory_shared_quota, memory_spill_ratio,
           memory_auditor, cpuset, cpu_max_percent, cpu_weight, min_cost, io_limit
    FROM adb_standin.resgroup;

CREATE OR REPLACE VIEW gp_toolkit.gp_resgroup_status AS
    SELECT g.groupname AS rsgname, g.groupid, g.groupname,
           count(s.pid) FILTER (WHERE s.state = 'active' AND s.waiting_reason IS DISTINCT FROM 'resgroup')::int AS num_running,
           count(s.pid) FILTER (WHERE s.waiting_reason = 'resgroup')::int AS num_queueing,
           0::bigint AS num_queued, count(s.pid)::bigint AS num_executed, interval '0' AS total_queue_duration
    FROM adb_standin.resgroup g LEFT JOIN public.get_stat_activity() s ON s.rsgid = g.groupid
    GROUP BY g.groupid, g.groupname;

CREATE OR REPLACE VIEW gp_toolkit.gp_resgroup_status_per_segment AS
    SELECT st.groupid, st.groupname, c.hostname, c.content AS segment_id,
           (st.num_running * 100.0 / greatest(g.concurrency, 1))::real AS cpu,
           st.num_running::bigint AS memory_used, coalesce(g.memory_limit, 0)::bigint AS memory_available,
           0::bigint AS memory_quota_used, coalesce(g.memory_limit, 0)::bigint AS memory_quota_available,
           0::bigint AS memory_shared_used, coalesce(g.memory_shared_quota, 0)::bigint AS memory_shared_available,
           st.num_running::bigint AS vmem_usage
    FROM gp_toolkit.gp_resgroup_status st
    JOIN adb_standin.resgroup g ON g.groupid = st.groupid
    JOIN pg_catalog.gp_segment_configuration c ON c.role = 'p';

CREATE OR REPLACE VIEW gp_toolkit.gp_resgroup_status_per_host AS
    SELECT groupid, groupname, hostname, avg(cpu)::real AS cpu_usage, sum(vmem_usage)::bigint AS memory_usage
    FROM gp_toolkit.gp_resgroup_status_per_segment GROUP BY groupid, groupname, hostname;

CREATE OR REPLACE VIEW gp_toolkit.gp_resgroup_iostats_per_host AS
    SELECT h.groupname AS rsgname, h.hostname, t.spcname::text AS tablespace,
           0::bigint AS rbps, 0::bigint AS wbps, 0::bigint AS riops, 0::bigint AS wiops
    FROM gp_toolkit.gp_resgroup_status_per_host h CROSS JOIN pg_catalog.pg_tablespace t;

CREATE OR REPLACE FUNCTION public.adcc_cancel_backend(target int, terminate boolean) RETURNS boolean
LANGUAGE sql AS $$
    SELECT CASE WHEN terminate THEN pg_terminate_backend(target) ELSE pg_cancel_backend(target) END
$$;

CREATE OR REPLACE FUNCTION public.adcc_resgroup_move_query(target int, group_name text) RETURNS boolean
LANGUAGE plpgsql AS $$
BEGIN
    INSERT INTO adb_standin.backend_resgroup
        SELECT target, groupid FROM adb_standin.resgroup WHERE groupname = group_name
    ON CONFLICT (pid) DO UPDATE SET groupid = EXCLUDED.groupid;
    RETURN FOUND;
END
$$;

CREATE OR REPLACE FUNCTION public.adcc_register_for_slots(tm_id int, ssid int, ccnt int, ttl int) RETURNS boolean
LANGUAGE sql AS $$
    INSERT INTO adb_standin.slot_registration (tm_id, ssid, ccnt, ttl) VALUES (tm_id, ssid, ccnt, ttl) RETURNING true
$$;

-- ADB's ALTER RESOURCE GROUP <name> SET <attribute> <value>, which standins.jdbc.StandInDriver turns
-- into a call of this: the attribute names the column (MEMORY_LIMIT serves both versions).
CREATE OR REPLACE FUNCTION adb_standin.alter_resource_group(group_name text, attribute text, val text) RETURNS void
LANGUAGE plpgsql AS $$
DECLARE
    changed int;
BEGIN
    -- A group has either a CPU rate limit or a cpuset: setting one clears the other to -1.
    EXECUTE format('UPDATE adb_standin.resgroup SET %I = %L%s WHERE groupname = %L', lower(attribute), val,
        CASE lower(attribute) WHEN 'cpuset' THEN ', cpu_rate_limit = -1' WHEN 'cpu_rate_limit' THEN ', cpuset = ''-1'''
        ELSE '' END, group_name);
    GET DIAGNOSTICS changed = ROW_COUNT;
    IF changed = 0 THEN
        RAISE EXCEPTION 'resource group "%" does not exist', group_name;
    END IF;
END
$$;

INSERT INTO adb_standin.extension_setting VALUES
    ('adcc.enable_metrics', 'bool', 'Collects query metrics.'),
    ('adcc.monitor_inner_queries', 'bool', 'Monitors queries run inside functions.'),
    ('adcc.monitor_utility_inner_queries', 'bool', 'Monitors utility statements run inside functions.'),
    ('adcc.explain_log_analyze', 'bool', 'Collects plans with ANALYZE.'),
    ('adcc.explain_log_buffers', 'bool', 'Collects buffer usage in plans.'),
    ('adcc.explain_log_timing', 'bool', 'Collects node timing in plans.'),
    ('adcc.explain_log_verbose', 'bool', 'Collects verbose plans.'),
    ('adcc.explain_log_min_duration', 'integer', 'Minimum duration of a query whose plan is collected, in ms.'),
    ('adcc.pool_waits', 'bool', 'Collects wait events.')
ON CONFLICT DO NOTHING;

-- Their values are database settings, as the agent writes them.
DO $$
DECLARE
    guc text;
BEGIN
    FOREACH guc IN ARRAY ARRAY['adcc.enable_metrics=on', 'adcc.monitor_inner_queries=off',
        'adcc.monitor_utility_inner_queries=off', 'adcc.explain_log_analyze=off', 'adcc.explain_log_buffers=off',
        'adcc.explain_log_timing=off', 'adcc.explain_log_verbose=off', 'adcc.explain_log_min_duration=0',
        'adcc.pool_waits=on'] LOOP
        IF NOT EXISTS (SELECT 1 FROM pg_db_role_setting s JOIN pg_database d ON d.oid = s.setdatabase
                       WHERE d.datname = current_database() AND s.setrole = 0
                         AND s.setconfig::text LIKE '%' || split_part(guc, '=', 1) || '=%') THEN
            EXECUTE format('ALTER DATABASE %I SET %s = %L', current_database(), split_part(guc, '=', 1), split_part(guc, '=', 2));
        END IF;
    END LOOP;
    EXECUTE format('ALTER DATABASE %I SET search_path = adb_standin, pg_catalog, public', current_database());
    IF NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = 'adb6') THEN
        CREATE ROLE adb6 LOGIN PASSWORD 'adb6';
    END IF;
    ALTER ROLE adb6 SET adb_standin.major = '6';
    GRANT USAGE ON SCHEMA adb_standin, gp_toolkit TO adb6;
    GRANT SELECT, INSERT, UPDATE, DELETE ON ALL TABLES IN SCHEMA adb_standin, gp_toolkit, public TO adb6;
    GRANT SELECT ON pg_catalog.gp_segment_configuration TO adb6;
END
$$;
