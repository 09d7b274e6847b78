DROP SCHEMA IF EXISTS audit_test CASCADE;
CREATE SCHEMA audit_test;
CREATE TYPE audit_test.audit_application_type AS ENUM ('ADCC', 'ADBM');
CREATE TYPE audit_test.audit_operation_result AS ENUM ('SUCCESS', 'FAILED', 'DENIED');
CREATE TABLE audit_test.audit_object_operation (
    id               serial PRIMARY KEY,
    application_type audit_test.audit_application_type NOT NULL,
    object_type      varchar NOT NULL,
    operation_type   varchar NOT NULL
);
CREATE TABLE audit_test.audit_operation (
    id                  bigserial PRIMARY KEY,
    object_name         varchar,
    object_operation_id integer REFERENCES audit_test.audit_object_operation (id),
    operation_result    audit_test.audit_operation_result,
    operation_time      timestamp,
    username            varchar,
    hostname            varchar,
    x_forwarded_for     varchar,
    diffs               json,
    session             varchar
);
