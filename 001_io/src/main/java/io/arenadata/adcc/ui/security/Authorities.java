/*
 * Holds the authority strings used by the UI security checks, plus two fixed groupings of them.
 * Every authority value starts with the ROLE_ prefix that Spring Security role checks expect.
 * Lombok makes the constructor private, so the class is only a constant holder and is never
 * instantiated.
 */
package io.arenadata.adcc.ui.security;

import static lombok.AccessLevel.PRIVATE;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import lombok.NoArgsConstructor;

@NoArgsConstructor(access = PRIVATE)
public final class Authorities {

    public static final String ACCESS_IS_DENIED_ERROR = "Access Denied";

    public static final String MANAGE_USERS = "ROLE_MANAGE_USERS";
    public static final String MANAGE_USER_SESSIONS = "ROLE_MANAGE_USER_SESSIONS";
    public static final String MANAGE_SETTINGS = "ROLE_MANAGE_SETTINGS";
    public static final String VIEW_ALL_QUERIES = "ROLE_VIEW_ALL_QUERIES";
    public static final String VIEW_SELF_QUERIES = "ROLE_VIEW_SELF_QUERIES";
    public static final String VIEW_SOME_QUERIES = "ROLE_VIEW_SOME_QUERIES";
    public static final String VIEW_AUDIT_PAGE = "ROLE_VIEW_AUDIT_PAGE";
    public static final String VIEW_JOBS_PAGES = "ROLE_VIEW_JOBS_PAGES";
    public static final String VIEW_INFORMATION_PAGE = "ROLE_VIEW_INFORMATION_PAGE";
    public static final String KILL_ALL_QUERIES = "ROLE_KILL_ALL_QUERIES";
    public static final String KILL_SELF_QUERIES = "ROLE_KILL_SELF_QUERIES";
    public static final String KILL_SOME_QUERIES = "ROLE_KILL_SOME_QUERIES";
    public static final String SYSTEM_API_CLUSTERS = "ROLE_SYSTEM_API_CLUSTERS";
    public static final String REASSIGN_QUERIES_RESOURCE_GROUP = "ROLE_REASSIGN_QUERIES_RESOURCE_GROUP";

    public static final String MANAGE_ADBM = "ROLE_MANAGE_ADBM";
    public static final String VIEW_JOBS_PAGES_ADBM = "ROLE_VIEW_JOBS_PAGES_ADBM";
    public static final String VIEW_INFORMATION_PAGE_ADBM = "ROLE_VIEW_INFORMATION_PAGE_ADBM";
    public static final String MANAGE_RESOURCE_GROUPS = "ROLE_MANAGE_RESOURCE_GROUPS";
    /**
     * Unlike the other ADBM constants, this value has no _ADBM suffix. Checks that use it match
     * the plain authority ROLE_VIEW_CLUSTERS.
     */
    public static final String VIEW_CLUSTERS_ADBM = "ROLE_VIEW_CLUSTERS";

    public static final String VIEW_SESSIONS = "ROLE_VIEW_SESSIONS";

    public static final String ADD_AUDIT = "ROLE_ADD_AUDIT";
    /**
     * An immutable list of the three query-viewing scopes in the order all, some, self. List.of
     * rejects null entries, and any attempt to modify it throws.
     */
    public static final Collection<String> VIEW_QUERY_AUTHORITIES = List.of(VIEW_ALL_QUERIES, VIEW_SOME_QUERIES, VIEW_SELF_QUERIES);

    /**
     * An immutable set of the four ADBM authorities. Set.of throws at class initialisation if the
     * same value is listed twice, so every entry here must be distinct.
     */
    public static final Set<String> ADBM_AUTHORITIES = Set.of(MANAGE_ADBM,
            VIEW_JOBS_PAGES_ADBM,
            VIEW_INFORMATION_PAGE_ADBM,
            VIEW_CLUSTERS_ADBM);
}
