/*
 * Builds CriteriaDto paging and sorting criteria from UI table requests, and maps cluster
 * connection details to a DatabaseConnectionDto. Offset, limit and sort direction are always
 * copied unchanged. Each criteria method differs only in how it rewrites the requested sort column
 * into the path its target entity expects. The column-name sets are computed once, when the class
 * loads, from SystemMetricColumn.
 */
package io.arenadata.adcc.ui.common.utils;

import io.arenadata.adcc.adb.cluster.DatabaseConnectionDto;
import io.arenadata.adcc.common.enums.columns.systemmetric.SystemMetricColumn;
import io.arenadata.adcc.querydb.search.CriteriaDto;
import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterConnectionDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.SegmentSystemMetricsCriteriaUiDto;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.experimental.UtilityClass;

/**
 * Manual mappers for various transformations
 */
@UtilityClass
public class Transformers {

    /**
     * Sort columns that live on a nested object of the audit entity, so they must be prefixed
     * before sorting.
     */
    private static final Set<String> NESTED_AUDIT_OPERATION_COLUMNS = Set.of("objectType", "operationType");
    /**
     * Names of the spill columns; queriesCriteriaDto reroutes a sort on one of these into the
     * spillMetrics path.
     */
    private static final Set<String> SYSTEM_METRIC_SPILL_COLUMNS = SystemMetricColumn.getSpillColumns().stream().map(SystemMetricColumn::getName).collect(Collectors.toSet());
    /**
     * Names of the segment spill columns; segmentSystemMetricsCriteriaDto drops a sort on one of
     * these.
     */
    private static final Set<String> SEGMENT_SPILL_COLUMNS = SystemMetricColumn.getSegmentSpillColumns().stream().map(SystemMetricColumn::getName).collect(Collectors.toSet());

    /**
     * Copies the JDBC URL and credentials unchanged.
     */
    public DatabaseConnectionDto databaseConnectionDto(final ClusterConnectionDto input) {
        return new DatabaseConnectionDto(
                input.getJdbcUrl(),
                input.getUsername(),
                input.getPassword()
        );
    }

    /**
     * The unchecked cast lets a caller pass a subclass type as the criteria type; the sort column
     * passes through unchanged.
     */
    @SuppressWarnings("unchecked")
    public <T> CriteriaDto<T> criteriaDto(final Class<? extends T> tClass,
                                          final PredicateProvider<T> predicateProvider,
                                          final TableCriteriaDto input) {
        return new CriteriaDto<>(
                (Class<T>) tClass,
                predicateProvider,
                input.getOffset(),
                input.getLimit(),
                input.getSortColumn(),
                input.getSortDirection()
        );
    }

    /**
     * "objectType" becomes "objectOperation.objectType". Other names pass unchanged, and so does
     * null, because the empty Optional falls back to the original value.
     */
    public <T> CriteriaDto<T> auditOperationEntityCriteriaDto(final Class<T> tClass,
                                                              final PredicateProvider<T> predicateProvider,
                                                              final TableCriteriaDto input) {
        return new CriteriaDto<>(
                tClass,
                predicateProvider,
                input.getOffset(),
                input.getLimit(),
                Optional.ofNullable(input.getSortColumn())
                        .filter(NESTED_AUDIT_OPERATION_COLUMNS::contains)
                        .map(val -> "objectOperation." + val)
                        .orElse(input.getSortColumn()),
                input.getSortDirection()
        );
    }

    /**
     * For a spill column, the "systemMetrics." prefix is replaced by
     * "systemMetrics.spillMetrics.", so "systemMetrics.<name>" becomes
     * "systemMetrics.spillMetrics.<name>". If the name lacks that prefix, replace leaves it as is.
     * Other columns pass unchanged.
     */
    public <T> CriteriaDto<T> queriesCriteriaDto(final Class<T> tClass,
                                                 final PredicateProvider<T> predicateProvider,
                                                 final TableCriteriaDto input) {
        return new CriteriaDto<>(
                tClass,
                predicateProvider,
                input.getOffset(),
                input.getLimit(),
                Optional.ofNullable(input.getSortColumn())
                        .filter(SYSTEM_METRIC_SPILL_COLUMNS::contains)
                        .map(val -> val.replace("systemMetrics.", "systemMetrics.spillMetrics."))
                        .orElse(input.getSortColumn()),
                input.getSortDirection()
        );
    }

    /**
     * The rename runs before the filter, so "segmentId" becomes "segId" and is then checked
     * against the spill set. A spill column, like a null input, ends as a null sort column.
     */
    public <T> CriteriaDto<T> segmentSystemMetricsCriteriaDto(final Class<T> tClass,
                                                              final PredicateProvider<T> predicateProvider,
                                                              final SegmentSystemMetricsCriteriaUiDto input) {
        return new CriteriaDto<>(
                tClass,
                predicateProvider,
                input.getOffset(),
                input.getLimit(),
                Optional.ofNullable(input.getSortColumn())
                        .map(col -> "segmentId".equals(col) ? "segId" : col)
                        .filter(col -> !SEGMENT_SPILL_COLUMNS.contains(col))
                        .orElse(null),
                input.getSortDirection()
        );
    }

    /**
     * Matching is case-insensitive, so "Cluster" also becomes "cluster.clusterName"; a null sort
     * column stays null because equalsIgnoreCase returns false for null.
     */
    public <T> CriteriaDto<T> queryGroupCriteriaDto(final Class<T> tClass,
                                                    final PredicateProvider<T> predicateProvider,
                                                    final TableCriteriaDto input) {
        return new CriteriaDto<>(
                tClass,
                predicateProvider,
                input.getOffset(),
                input.getLimit(),
                "cluster".equalsIgnoreCase(input.getSortColumn()) ? "cluster.clusterName" : input.getSortColumn(),
                input.getSortDirection()
        );
    }
}
