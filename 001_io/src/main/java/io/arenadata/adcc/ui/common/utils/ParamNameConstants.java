/*
 * Holds shared parameter name strings for clusters, users, queries, transactions, sessions, audit
 * entries and jobs, plus one security configuration type value. Lombok's utility-class annotation
 * makes the class final with a private constructor, and the class holds only constants.
 */
package io.arenadata.adcc.ui.common.utils;

import lombok.experimental.UtilityClass;

@UtilityClass
public class ParamNameConstants {
    /**
     * Schema, relation, cluster and database keys; the archived flag key is plain archived,
     * without a cluster prefix.
     */
    public static final String SCHEMA = "schema";
    public static final String RELATION = "relation";
    public static final String CLUSTER_NAME = "clusterName";
    public static final String CLUSTER_ID = "clusterId";
    public static final String CLUSTER = "cluster";
    public static final String CLUSTER_ARCHIVED = "archived";
    public static final String DATABASE = "database";
    public static final String DATABASES = "databases";

    /**
     * User, role and group keys. The value username is shared with USER_PARAM_NAME and
     * CLUSTER_SESSION_USERNAME_PARAM_NAME, so these three resolve to the same key.
     */
    public static final String USERNAME_PARAM_NAME = "username";
    public static final String ROLE_ID_PARAM_NAME = "roleId";
    public static final String GROUP_ID_PARAM_NAME = "groupId";
    public static final String GROUP_NAME_PARAM_NAME = "groupName";

    public static final String SUBMITTED_PARAM_NAME = "submitted";
    public static final String LABEL_PARAM_NAME = "label";
    public static final String RUNNING_PARAM_NAME = "running";
    public static final String QUEUED_PARAM_NAME = "queued";
    public static final String QUERY_ID_PARAM_NAME = "queryId";
    /**
     * Differs from QUERY_ID_PARAM_NAME only by letter case, so string comparisons treat them as
     * different keys.
     */
    public static final String QUERY_ID_NATIVE_PARAM_NAME = "queryid";
    public static final String QUERY_TEXT_PARAM_NAME = "queryText";
    /**
     * Same value, sessionId, as TRANSACTION_SESSION_ID_PARAM_NAME and
     * CLUSTER_SESSION_SESSION_ID_PARAM_NAME.
     */
    public static final String QUERY_SESSION_ID_PARAM_NAME = "sessionId";
    public static final String QUERY_COMMENT_PARAM_NAME = "comment";
    public static final String STATUS_PARAM_NAME = "status";
    public static final String RUN_AT_PARAM_NAME = "runAt";
    public static final String FINISH_AT_PARAM_NAME = "finishAt";
    public static final String PLANNER_TYPE = "planner";

    /**
     * Transaction keys; the backendId and lxid values repeat as BACKEND_ID_PARAM_NAME and
     * LXID_PARAM_NAME below.
     */
    public static final String TRANSACTION_ID_PARAM_NAME = "transactionId";
    public static final String TRANSACTION_START_TIME_PARAM_NAME = "startTime";
    public static final String TRANSACTION_BACKEND_ID_PARAM_NAME = "backendId";
    public static final String TRANSACTION_LXID_PARAM_NAME = "lxid";
    public static final String TRANSACTION_PID_PARAM_NAME = "pid";
    public static final String RESOURCE_GROUP_PARAM_NAME = "resourceGroup";
    public static final String TRANSACTION_TMID_PARAM_NAME = "tmId";
    public static final String TRANSACTION_SESSION_ID_PARAM_NAME = "sessionId";

    /**
     * Same lxid and backendId values as the transaction keys above, so either constant names the
     * same key.
     */
    public static final String CCNT_PARAM_NAME = "ccnt";
    public static final String LXID_PARAM_NAME = "lxid";
    public static final String BACKEND_ID_PARAM_NAME = "backendId";

    public static final String SQL_ID = "sqlId";
    public static final String TAGS = "tags";
    public static final String LAST_SUBMITTED = "lastSubmitted";

    /**
     * Audit-style keys; USER_PARAM_NAME is username, not user.
     */
    public static final String TIME_PARAM_NAME = "time";
    public static final String USER_PARAM_NAME = "username";
    public static final String SESSION_PARAM_NAME = "session";
    public static final String HOST_PARAM_NAME = "host";
    public static final String TYPE_PARAM_NAME = "type";
    public static final String AUTH_TYPE_PARAM_NAME = "authType";
    public static final String RESULT_PARAM_NAME = "result";

    /**
     * Cluster session keys; the clusterId value equals CLUSTER_ID.
     */
    public static final String CLUSTER_SESSION_CLUSTER_ID_PARAM_NAME = "clusterId";
    public static final String CLUSTER_SESSION_SESSION_ID_PARAM_NAME = "sessionId";
    /**
     * The session state key is plain state, with no session prefix.
     */
    public static final String CLUSTER_SESSION_SESSION_STATE_PARAM_NAME = "state";
    public static final String CLUSTER_SESSION_USERNAME_PARAM_NAME = "username";
    public static final String CLUSTER_SESSION_QUERY_TEXT_PARAM_NAME = "queryText";
    public static final String CLUSTER_SESSION_APPLICATION_NAME_PARAM_NAME = "applicationName";
    public static final String CLUSTER_SESSION_SESSION_START_PARAM_NAME = "sessionStart";
    public static final String CLUSTER_SESSION_WAITING_REASON_PARAM_NAME = "waitingReason";
    public static final String CLUSTER_SESSION_WAITING_FOR_SESSION_ID_PARAM_NAME = "waitingForSessionId";

    public static final String JOB_NAME_PARAM_NAME = "jobName";
    public static final String JOB_GROUP_PARAM_NAME = "jobGroup";

    public static final String HOST_ID_PARAM_NAME = "hostId";
    public static final String START_DATE_PARAM_NAME = "startDate";

    /**
     * A configuration type value rather than a parameter name.
     */
    public static final String SECURITY_CONFIG_DEFAULT_TYPE = "default";
}
