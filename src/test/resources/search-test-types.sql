DROP TYPE IF EXISTS search_test_status CASCADE;
CREATE TYPE search_test_status AS ENUM ('QUEUED', 'RUNNING', 'DONE');
