/*
 * Builds and runs native SQL aggregations over adcc.relation_statistic to report how often
 * relations were accessed and when they were last accessed. It can group by relation within a
 * cluster, by user for a cluster, or by relation for one user, and it gives a today/week/month
 * breakdown for a single relation. The list methods collect optional filters into a list of SQL
 * fragments and a matching map of named parameters. getResult then fills the template's format
 * slots (day interval, extra conditions, sort column, direction), applies paging, binds the
 * parameters and maps each Tuple through a caller-supplied function. Filter values are always
 * bound as parameters, while only the interval, condition text, sort column and direction are
 * spliced into the SQL text.
 */
package io.arenadata.adcc.ui.domains.audit.dao.impl;

import io.arenadata.adcc.common.util.SqlLikePatternUtil;
import io.arenadata.adcc.ui.domains.audit.dao.RelationStatisticDao;
import io.arenadata.adcc.ui.domains.audit.dao.dto.DetailedRelationAuditDaoDto;
import io.arenadata.adcc.ui.domains.audit.dao.dto.RelationStatisticDaoDto;
import io.arenadata.adcc.ui.domains.audit.dao.dto.SecuredRelationStatisticDaoDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.AuditCriteriaDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.RelationAuditCriteriaDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.SecuredRelationAuditCriteriaDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.UserSecuredRelationAuditCriteriaDto;
import io.arenadata.adcc.ui.domains.user.dao.dto.UserSecuredRelationStatisticDaoDto;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.Query;
import jakarta.persistence.Tuple;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
@Slf4j
public class RelationStatisticDaoImpl implements RelationStatisticDao {
    private static final String DEFAULT_SORT_DIRECTION = "ASC";
    /**
     * Day count used when timesAccessed is null, blank or any value other than "week" or "month";
     * for example "day" also ends up as "1".
     */
    private static final String DEFAULT_INTERVAL = "1";
    /**
     * Page size used when the criteria carry no limit.
     */
    private static final int DEFAULT_LIMIT = 12;
    /**
     * month_ac is the base of both LEFT JOINs, so a relation with no rows in the last 30 days
     * yields no result row, which getDetailed turns into null. COALESCE turns a missing today or
     * week sum into 0. The four selected columns are read by index 0 to 3 in getDetailed, so their
     * order must stay as it is.
     */
    private static final String DETAILED_QUERY =
            "WITH today_ac AS (SELECT \"cluster\", \"database\", \"schema\", relation, sum(total_count_per_day) AS \"total_today\"\n" +
            "              FROM adcc.relation_statistic\n" +
            "              WHERE date = date(now())\n" +
            "              GROUP BY \"cluster\", \"database\", \"schema\", relation\n" +
            "              ),  \n" +
            "     week_ac AS (SELECT \"cluster\", \"database\", \"schema\", relation, sum(total_count_per_day) AS \"total_week\"\n" +
            "                 FROM adcc.relation_statistic\n" +
            "                 WHERE date >= NOW() - INTERVAL '7 day'\n" +
            "                 GROUP BY \"cluster\", \"database\", \"schema\", relation\n" +
            "                ),\n" +
            "     month_ac AS (SELECT \"cluster\", \"database\", \"schema\", relation, sum(total_count_per_day) AS \"total_month\",  max(last_access_at) AS last_access_at\n" +
            "                  FROM adcc.relation_statistic\n" +
            "                  WHERE date >= NOW() - INTERVAL '30 day'\n" +
            "                  GROUP BY \"cluster\", \"database\", \"schema\", relation\n" +
            "                 )\n" +
            "SELECT COALESCE(ta.total_today, 0) AS \"Total Accessed Today\", \n" +
            "       COALESCE(wa.total_week, 0) AS \"Total Accessed This Week\", \n" +
            "       COALESCE(ma.total_month, 0) AS \"Total Accessed This Month\",\n" +
            "       ma.last_access_at AS last_access_at\n" +
            "FROM month_ac ma \n" +
            "LEFT JOIN today_ac ta ON ma.\"cluster\" = ta.\"cluster\" AND ma.\"database\" = ta.\"database\" AND ma.\"schema\" = ta.\"schema\" AND ma.relation = ta.relation\n" +
            "LEFT JOIN week_ac wa ON ma.\"cluster\" = wa.\"cluster\" AND ma.\"database\" = wa.\"database\" AND ma.\"schema\" = wa.\"schema\" AND ma.relation = wa.relation\n" +
            "WHERE ma.\"cluster\" = :cluster \n" +
            "AND ma.\"database\" = :database \n" +
            "AND ma.\"schema\" = :schema \n" +
            "AND ma.relation = :relation";

    /**
     * Format slots in order: interval days, extra conditions (either empty or starting with " AND
     * "), sort column, direction. Columns are unqualified because there is no table alias, and get
     * reads them by index 0 to 4 in the select order.
     */
    private static final String QUERY =
            "SELECT \"database\", \"schema\", relation, sum(total_count_per_day) AS \"timeaccessed\", max(last_access_at) AS lastaccess\n" +
            "FROM adcc.relation_statistic\n" +
            "WHERE date >= NOW() - INTERVAL '%s day'\n" +
            "AND \"cluster\" = :cluster\n" +
            "%s\n" +
            "GROUP BY \"cluster\", \"database\", \"schema\", relation\n" +
            "ORDER BY %s %s";

    /**
     * The total CTE sums counts over all dates per user and relation. The outer query counts only
     * rows inside the interval and groups by username alone, so total_accessed is the largest
     * all-time per-relation total among that user's matching rows. Filters must use the "a."
     * alias.
     */
    private static final String SECURED_QUERY =
            "WITH total AS (\n" +
            "               SELECT username, \"cluster\", \"database\", \"schema\", relation, sum(total_count_per_day) AS total_count\n" +
            "               FROM adcc.relation_statistic\n" +
            "               GROUP BY  username, \"cluster\", \"database\", \"schema\", relation\n" +
            "               )\n" +
            "SELECT a.username, sum(a.total_count_per_day) AS \"times_accessed\", max(a.last_access_at) AS last_access_at, max(t.total_count) AS \"total_accessed\"\n" +
            "FROM adcc.relation_statistic a\n" +
            "JOIN total t ON t.username = a.username AND t.\"cluster\" = a.\"cluster\" AND t.\"database\" = a.\"database\" AND t.\"schema\" = a.\"schema\" AND t.relation = a.relation   \n" +
            "WHERE a.date >= NOW() - INTERVAL '%s day'\n" +
            "AND a.\"cluster\" = :cluster\n" +
            "%s\n" +
            "GROUP BY a.username\n" +
            "ORDER BY %s %s";

    /**
     * Same total CTE, but rows are restricted to :username and grouped per relation. The seven
     * output columns are read by index 0 to 6 in getUserSecured.
     */
    private static final String USER_SECURED_QUERY =
            "WITH total AS (\n" +
            "               SELECT username, \"cluster\", \"database\", \"schema\", relation, sum(total_count_per_day) AS total_count\n" +
            "               FROM adcc.relation_statistic\n" +
            "               GROUP BY  username, \"cluster\", \"database\", \"schema\", relation\n" +
            "               )\n" +
            "SELECT a.\"cluster\", a.\"database\", a.\"schema\", a.relation, sum(a.total_count_per_day) AS times_accessed, max(a.last_access_at) AS last_access_at, max(t.total_count) AS \"Total accessed\"\n" +
            "FROM adcc.relation_statistic a\n" +
            "JOIN total t ON t.username = a.username AND t.\"cluster\" = a.\"cluster\" AND t.\"database\" = a.\"database\" AND t.\"schema\" = a.\"schema\" AND t.relation = a.relation   \n" +
            "WHERE a.date >= NOW() - INTERVAL '%s day'\n" +
            "AND a.username = :username\n" +
            "%s\n" +
            "GROUP BY a.\"cluster\" , a.\"database\", a.relation, a.\"schema\", a.relation\n" +
            "ORDER BY %s %s";

    /**
     * Injected through the Lombok-generated constructor, because the field is final.
     */
    private final EntityManager entityManager;

    @Override
    public Collection<RelationStatisticDaoDto> get(final int clusterId, final RelationAuditCriteriaDto criteriaDto) {
        final List<String> conditions = new ArrayList<>();
        final Map<String, Object> parameters = new HashMap<>();
        Optional.ofNullable(criteriaDto.getDatabases())
                .filter(val -> !val.isEmpty())
                .ifPresent(value -> {
                    conditions.add("\"database\" in (:databases)");
                    parameters.put("databases", value);
                });
        Optional.ofNullable(criteriaDto.getSchema())
                .filter(val -> !val.isEmpty())
                .ifPresent(value -> {
                    conditions.add("\"schema\" like :schema");
                    parameters.put("schema", SqlLikePatternUtil.toLikePattern(value, SqlLikePatternUtil.Options.KEEP_CASE));
                });
        Optional.ofNullable(criteriaDto.getRelation())
                .filter(val -> !val.isEmpty())
                .ifPresent(value -> {
                    conditions.add("\"relation\" like :relation");
                    parameters.put("relation", SqlLikePatternUtil.toLikePattern(value, SqlLikePatternUtil.Options.KEEP_CASE));
                });
        // Bound unconditionally because QUERY always contains "cluster" = :cluster.
        parameters.put("cluster", clusterId);
        return getResult(QUERY,
                criteriaDto,
                sanitizeSortColumn(criteriaDto.getSortColumn(), "database"),
                Pair.of(conditions, parameters),
                tuple -> new RelationStatisticDaoDto(
                        tuple.get(0, String.class),
                        tuple.get(1, String.class),
                        tuple.get(2, String.class),
                        tuple.get(3, Long.class),
                        tuple.get(4, Timestamp.class)));
    }

    @Override
    public Collection<SecuredRelationStatisticDaoDto> getSecured(final int clusterId, final SecuredRelationAuditCriteriaDto criteriaDto) {
        Pair<List<String>, Map<String, Object>> conditionsPair = getConditions(
                criteriaDto.getDatabase(),
                criteriaDto.getSchema(),
                criteriaDto.getRelation()
        );
        Optional.ofNullable(criteriaDto.getUsername())
                .filter(val -> !val.isBlank())
                .ifPresent(value -> {
                    conditionsPair.getLeft().add("a.username = :username");
                    conditionsPair.getRight().put("username", value);
                });
        // SECURED_QUERY always references :cluster, so it is bound regardless of the other
        // filters.
        conditionsPair.getRight().put("cluster", clusterId);

        // The sort column comes from the SortColumns alias mapping rather than from the identifier
        // check, and defaults to times_accessed when the criteria give none.
        String sortColumn = Optional.ofNullable(criteriaDto.getSortColumn())
                .map(SecuredRelationAuditCriteriaDto.SortColumns::fromAlias)
                .map(SecuredRelationAuditCriteriaDto.SortColumns::getFieldName)
                .orElse("times_accessed");

        // The DTO takes username, the int-narrowed times_accessed (index 1), total_accessed (index
        // 3) and then last_access_at (index 2), which is not the select order.
        return getResult(SECURED_QUERY,
                criteriaDto,
                sortColumn,
                conditionsPair,
                tuple -> new SecuredRelationStatisticDaoDto(
                        tuple.get(0, String.class),
                        tuple.get(1, Long.class).intValue(),
                        tuple.get(3, Long.class),
                        tuple.get(2, Timestamp.class)
                )
        );
    }

    @Override
    public Collection<UserSecuredRelationStatisticDaoDto> getUserSecured(final String username, final UserSecuredRelationAuditCriteriaDto criteriaDto) {
        Pair<List<String>, Map<String, Object>> conditionsPair = getConditions(
                criteriaDto.getDatabase(),
                criteriaDto.getSchema(),
                criteriaDto.getRelation()
        );
        // Only a null cluster skips this filter; there is no emptiness check.
        Optional.ofNullable(criteriaDto.getCluster())
                .ifPresent(value -> {
                    conditionsPair.getLeft().add("a.cluster = :cluster");
                    conditionsPair.getRight().put("cluster", value);
                });
        // Always bound because the template always contains a.username = :username.
        conditionsPair.getRight().put("username", username);
        return getResult(USER_SECURED_QUERY,
                criteriaDto,
                sanitizeSortColumn(criteriaDto.getSortColumn(), "times_accessed"),
                conditionsPair,
                tuple -> new UserSecuredRelationStatisticDaoDto(
                        tuple.get(0, Integer.class),
                        tuple.get(1, String.class),
                        tuple.get(2, String.class),
                        tuple.get(3, String.class),
                        tuple.get(4, Long.class).intValue(),
                        tuple.get(5, Timestamp.class),
                        tuple.get(6, Long.class)
                )
        );
    }

    @Override
    public DetailedRelationAuditDaoDto getDetailed(final int cluster, final String database, final String schema, final String relation) {
        try {
            Tuple tuple = (Tuple) entityManager.createNativeQuery(DETAILED_QUERY, Tuple.class)
                    .setParameter("cluster", cluster)
                    .setParameter("database", database)
                    .setParameter("schema", schema)
                    .setParameter("relation", relation)
                    .getSingleResult();
            return new DetailedRelationAuditDaoDto(
                    tuple.get(0, Long.class),
                    tuple.get(1, Long.class),
                    tuple.get(2, Long.class),
                    tuple.get(3, Timestamp.class));
        } catch (NoResultException e) {
            // No row means the relation had no statistics in the last 30 days.
            return null;
        }
    }

    /**
     * Adds an exact-equality condition for each non-blank value, with the parameter name matching
     * the placeholder. The list and map are mutable so callers can append username or cluster
     * conditions before running the query.
     */
    private Pair<List<String>, Map<String, Object>> getConditions(
            final String database,
            final String schema,
            final String relation) {
        final List<String> conditions = new ArrayList<>();
        final Map<String, Object> parameters = new HashMap<>();
        Optional.ofNullable(database)
                .filter(val -> !val.isBlank())
                .ifPresent(value -> {
                    conditions.add("a.\"database\" = :database");
                    parameters.put("database", value);
                });
        Optional.ofNullable(schema)
                .filter(val -> !val.isBlank())
                .ifPresent(value -> {
                    conditions.add("a.\"schema\" = :schema");
                    parameters.put("schema", value);
                });
        Optional.ofNullable(relation)
                .filter(val -> !val.isBlank())
                .ifPresent(value -> {
                    conditions.add("a.\"relation\" = :relation");
                    parameters.put("relation", value);
                });
        return Pair.of(conditions, parameters);
    }

    /**
     * A leading " AND " is prepended because each template already has a WHERE clause with a
     * mandatory condition. For example, ["a.\"schema\" = :schema", "a.username = :username"]
     * becomes " AND a.\"schema\" = :schema AND a.username = :username", and an empty list becomes
     * "".
     */
    private String getConditions(final Collection<String> conditions) {
        return conditions.isEmpty() ? "" : " AND " + String.join(" AND ", conditions);
    }

    // The sort column is inlined into SQL, so only plain identifiers are accepted
    private static String sanitizeSortColumn(final String sortColumn, final String defaultColumn) {
        // For example, "times_accessed" and "a.relation" pass unchanged, while "name desc" or null
        // fall back to defaultColumn.
        return sortColumn != null && sortColumn.matches("[A-Za-z_][A-Za-z0-9_.]*") ? sortColumn : defaultColumn;
    }

    @SuppressWarnings("unchecked")
    private <T> Collection<T> getResult(
            final String queryStr,
            final AuditCriteriaDto criteriaDto,
            final String sortColumn,
            final Pair<List<String>, Map<String, Object>> conditionsPair,
            final Function<Tuple, T> transformer) {
        // The arguments are formatted in slot order: day count, joined conditions, sort column,
        // direction.
        final Query query = entityManager.createNativeQuery(
                        String.format(queryStr,
                                Optional.ofNullable(criteriaDto.getTimesAccessed())
                                        .filter(val -> !val.isBlank())
                                        .map(range -> {
                                            // "week" gives 7 and "month" gives 30. Any other value
                                            // returns null here, which makes the Optional empty so
                                            // that DEFAULT_INTERVAL is used.
                                            switch (range) {
                                                case "week":
                                                    return "7";
                                                case "month":
                                                    return "30";
                                                default:
                                                    return null;
                                            }
                                        })
                                        .orElse(DEFAULT_INTERVAL),
                                getConditions(conditionsPair.getLeft()),
                                sortColumn,
                                Optional.ofNullable(criteriaDto.getSortDirection())
                                        .filter(val -> "ASC".equalsIgnoreCase(val) || "DESC".equalsIgnoreCase(val))
                                        .orElse(DEFAULT_SORT_DIRECTION)),
                        Tuple.class)
                .setFirstResult(criteriaDto.getOffset())
                .setMaxResults(Optional.ofNullable(criteriaDto.getLimit()).orElse(DEFAULT_LIMIT));
        // Parameters are bound after the SQL text is fixed. Each map entry was added together with
        // its condition text, so the names stay in step with the placeholders.
        conditionsPair.getRight().forEach(query::setParameter);
        // The raw result stream is cast element by element to Tuple, since Tuple.class was
        // requested. The mapped rows are collected into an unmodifiable list, so callers cannot
        // change the result.
        return (Collection<T>) query.getResultStream()
                .map(tuple -> transformer.apply((Tuple) tuple))
                .collect(Collectors.toUnmodifiableList());
    }
}
