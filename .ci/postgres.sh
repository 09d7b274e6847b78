#!/usr/bin/env bash
# Installs (if missing) and starts PostgreSQL 15 on 127.0.0.1:5432, and creates the role adcc/adcc
# with the three databases the program and its tests use: adcc, metricdb and adb.
set -euo pipefail
if ! command -v pg_ctlcluster >/dev/null || [ ! -x /usr/lib/postgresql/15/bin/postgres ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql-15 >/dev/null
fi
[ -d /etc/postgresql/15/main ] || pg_createcluster 15 main >/dev/null
pg_ctlcluster 15 main status >/dev/null 2>&1 || pg_ctlcluster 15 main start
as_pg() { (cd /tmp && su postgres -c "$1"); }
as_pg "psql -qtAc \"SELECT 1 FROM pg_roles WHERE rolname = 'adcc'\"" | grep -q 1 \
    || as_pg "psql -qc \"CREATE ROLE adcc LOGIN SUPERUSER PASSWORD 'adcc'\""
for db in adcc metricdb adb; do
    as_pg "psql -qtAc \"SELECT 1 FROM pg_database WHERE datname = '$db'\"" | grep -q 1 \
        || as_pg "createdb -O adcc $db"
done
# The ADB cluster stand-in (stubs/adb.sql) in the database adb.
PGPASSWORD=adcc psql -h 127.0.0.1 -U adcc -d adb -v ON_ERROR_STOP=1 -q -f "$(dirname "$0")/../stubs/adb.sql"
# The metric store stand-in (stubs/metricdb.sql) in the database metricdb.
PGPASSWORD=adcc psql -h 127.0.0.1 -U adcc -d metricdb -v ON_ERROR_STOP=1 -q -f "$(dirname "$0")/../stubs/metricdb.sql"
# The program connects to a cluster without a password: the stand-in cluster's roles log in to adb
# from 127.0.0.1 without one (other logins keep their password).
hba=$(as_pg "psql -qtAc 'SHOW hba_file'")
if ! grep -q '^host adb adcc,adb6 127.0.0.1/32 trust' "$hba"; then
    sed -i '0,/^host/s//host adb adcc,adb6 127.0.0.1\/32 trust\n&/' "$hba"
    pg_ctlcluster 15 main reload
fi
