/*
 * Converts query, user, LDAP group, forbidden-database and job data into the DTOs the UI returns.
 * The main path is planUIDto: it turns each plan node of a query into a PlanUIDto carrying the
 * node's total tuple count, skew across segments, progress against the estimate and share of the
 * query's run time, using Utils for the skew and progress arithmetic. Most other methods copy
 * fields one to one. The exceptions hide listed authorities and strip their prefix, sort database
 * names, and hide an unset previous fire time.
 */
package io.arenadata.adcc.ui.common.utils;

import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterUIDto;
import io.arenadata.adcc.ui.domains.job.rest.dto.monitoring.JobMonitoringUIDto;
import io.arenadata.adcc.ui.domains.job.service.dto.JobDto;
import io.arenadata.adcc.ui.domains.query.dao.entity.NodeMetricEntity;
import io.arenadata.adcc.ui.domains.query.dao.entity.QueryDetailsEntity;
import io.arenadata.adcc.ui.domains.query.dao.entity.QueryErrorEntity;
import io.arenadata.adcc.ui.domains.query.rest.dto.PlanUIDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryErrorUIDto;
import io.arenadata.adcc.ui.domains.user.dao.entity.RoleEntity;
import io.arenadata.adcc.ui.domains.user.dao.entity.UserEntity;
import io.arenadata.adcc.ui.domains.user.rest.dto.AuthenticatedUserDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.ForbiddenUserDbNameUIDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.RoleDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.UserDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.ldap.LdapGroupUIDto;
import io.arenadata.adcc.ui.domains.user.service.dto.ForbiddenUserDbNameDto;
import io.arenadata.adcc.ui.domains.user.service.dto.LdapGroupDto;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class UITransformers {

    /**
     * Copies segment id, slice id and message as they are.
     */
    public static QueryErrorUIDto queryErrorUIDto(final QueryErrorEntity input) {
        return QueryErrorUIDto.builder()
                .segId(input.getSegId())
                .sliceId(input.getSliceId())
                .message(input.getMessage())
                .build();
    }

    /**
     * This builds one PlanUIDto per node, in node order, in a mutable list: the query cache appends
     * later plan nodes to it.
     */
    public static List<PlanUIDto> planUIDto(final QueryDetailsEntity query) {
        return query.getNodes().stream().map(input -> {
            // This total includes the coordinator's metrics, unlike the skew input built below.
            long tuplesCountSum = input.getMetrics().stream()
                    .mapToLong(NodeMetricEntity::getCount)
                    .sum();
            final long[] filteredTupleCounts = input.getMetrics().stream()
                    // the Coordinator node has metrics with contentId=-1,
                    // so we can only filter it to get tuplesCountByContentId on segments only
                    .filter(metric -> metric.getContent() != -1)
                    .mapToLong(NodeMetricEntity::getCount)
                    .toArray();
            // Both values are epoch milliseconds, so a start of 1000 and a finish of 3500 give
            // 2500 ms; if either is missing, execution time and its ratio stay null.
            Long executionTime = input.getNodeStart() != null && input.getNodeFinish() != null ?
                    input.getNodeFinish().getTime() - input.getNodeStart().getTime() : null;
            // Skew is computed only for nodes with a non-empty relation and is otherwise null.
            // isRoot uses Objects.equals, so it is false rather than failing when ids are null.
            PlanUIDto result = PlanUIDto.builder()
                    .id(input.getNodeId())
                    .children(Arrays.asList(input.getChildren()))
                    .cost(input.getCost())
                    .operationKeys(input.getOperationkeys())
                    .relation(input.getRelation())
                    .state(input.getState())
                    .estimatedTuples(input.getEstimated().longValue())
                    .tuplesCount(tuplesCountSum)
                    .skew(input.getRelation().isEmpty() ? null : getFormattedSkew(filteredTupleCounts))
                    .progress(Utils.getPlanProgress(tuplesCountSum, input.getEstimated()))
                    .nodeType(input.getNodeType())
                    .schema(input.getSchema())
                    .sliceId(input.getSliceId())
                    .executionTime(executionTime)
                    .executionTimeRatio(getNodeExecutionTimeRatio(executionTime, query.getRunAt(), query.getFinishAt()))
                    .startTime(Optional.ofNullable(input.getNodeStart()).map(Timestamp::getTime).orElse(null))
                    .isRoot(Objects.equals(input.getNodeId(), query.getRootNode()))
                    .build();
            // Per-content counts are added after build, keyed by content id, including the
            // coordinator's -1.
            input.getMetrics().forEach(metric -> result.getMetrics().put(metric.getContent(), metric.getCount()));
            return result;
        }).collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Ratio is execution time over the query's run-to-finish span, as a rounded percentage: 2500
     * ms of 10000 ms gives 25. Float division means a zero span gives Integer.MAX_VALUE for a
     * positive execution time, and 0 when both are zero.
     */
    public static Integer getNodeExecutionTimeRatio(final Long executionTimeMs, final Timestamp queryRunAt, final Timestamp queryFinishAt) {
        return executionTimeMs != null && queryRunAt != null && queryFinishAt != null
                ? Math.round(((float) executionTimeMs) / (queryFinishAt.getTime() - queryRunAt.getTime()) * 100)
                : null;
    }

    /**
     * Counts 50 and 100 give an average of 75 against a maximum of 100, so a skew of 25, formatted
     * as "25%".
     */
    public static String getFormattedSkew(final long[] filteredTupleCounts) {
        return Utils.getSkew(filteredTupleCounts) + "%";
    }

    public static UserDto userDto(final UserEntity input) {
        return UserDto.builder()
                .roleId(input.getRoleId())
                .username(input.getUsername())
                .status(input.getStatus())
                .statusChangeDate(input.getStatusChangeDate())
                .build();
    }

    public static RoleDto roleDto(final RoleEntity input) {
        return RoleDto.builder()
                .roleId(input.getRoleId())
                .roleName(input.getRoleName())
                .build();
    }

    /**
     * An authority is dropped when its upper-cased name is in authoritiesToHide, so that set must
     * hold upper-case names. The first five characters of each remaining name are cut whatever
     * they are, so "ROLE_ADMIN" becomes "ADMIN", and a name shorter than five throws
     * StringIndexOutOfBoundsException.
     */
    public static AuthenticatedUserDto currentUserDto(final UserDetails input, final Set<String> authoritiesToHide) {
        return new AuthenticatedUserDto(
                input.getAuthorities().stream()
                        .map(GrantedAuthority::getAuthority)
                        .filter(value -> !authoritiesToHide.contains(value.toUpperCase()))
                        .map(value -> value.substring("ROLE_".length()))
                        .collect(Collectors.toUnmodifiableList()),
                input.getUsername()
        );
    }

    /**
     * The group id is sent as its string form.
     */
    public static LdapGroupUIDto ldapGroupUIDto(final LdapGroupDto input) {
        return LdapGroupUIDto.builder()
            .groupId(input.getGroupId().toString())
            .groupName(input.getGroupName())
            .build();
    }

    /**
     * Clusters keep their input order, each cluster's database names are sorted in natural order,
     * and the numeric cluster id is narrowed with intValue.
     */
    public static ForbiddenUserDbNameUIDto forbiddenUserDbNameUIDto(final ForbiddenUserDbNameDto input) {
        final Collection<ClusterUIDto> clusters = input.getClusterDbNames().stream()
                .map(entry -> new ClusterUIDto(
                        entry.getId().intValue(),
                        entry.getName(),
                        entry.getDatabases().stream().sorted().collect(Collectors.toUnmodifiableList())
                )).collect(Collectors.toUnmodifiableList());

        return new ForbiddenUserDbNameUIDto(input.getUsername(), clusters);
    }

    /**
     * A previous fire time of -1 epoch milliseconds marks a job that has not fired yet and is sent
     * as null; getPrevFireTime must not return null here.
     */
    public static JobMonitoringUIDto jobUIDto(final JobDto input) {
        return new JobMonitoringUIDto(
                input.getName(),
                input.getDescription(),
                input.getPrevFireTime().getTime() == -1
                        ? null
                        : input.getPrevFireTime(),
                input.getNextFireTime(),
                input.getPrevStatus()
        );
    }
}
