/*
 * Reads per-user statistics for one query group from ClickHouse over a trailing time window. The
 * source is either the per-minute table or the hourly view. Each public method only supplies its
 * SQL and delegates to the shared helper. The helper binds the group id and the window length in
 * seconds, and maps each row to a user entry. It then averages the per-user durations into one
 * overall figure, and returns an empty Optional when no rows match.
 */
package io.arenadata.adcc.ui.domains.querygroup.dao;

import io.arenadata.adcc.metricdb.jdbc.ClickhouseHelper;
import io.arenadata.adcc.ui.domains.querygroup.rest.dto.ShortQueryGroupStatisticDto;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
public class ShortQueryGroupStatisticDao {
    private final ClickhouseHelper clickhouseHelper;

    public Optional<ShortQueryGroupStatisticDto> getShortQueryGroupMinuteStatistic(int groupId,
                                                                                   Duration period) {
        // Unlike the hourly query, this one rounds each user's average duration up with ceil.
        String sql = "       SELECT\n" +
                "           username \t\t\t\t         as username,\n" +
                "           sum(total_count)             as total_count,\n" +
                "           ceil(avg(duration_avg))      as duration_avg\n" +
                "       FROM short_query_group_statistic_m\n" +
                "       WHERE group_id = ?\n" +
                "            AND datetime >= now() - INTERVAL ? SECOND\n" +
                "       GROUP BY username\n";
        return getShortQueryGroupStatistic(sql, groupId, period);
    }

    public Optional<ShortQueryGroupStatisticDto> getShortQueryGroupHourStatistic(int groupId,
                                                                                 Duration period) {
        String sql = "SELECT\n" +
                "    username,\n" +
                "    sum(total_count) AS total_count,\n" +
                "    avg(duration_avg) AS duration_avg\n" +
                "FROM short_query_group_statistic_h_view\n" +
                "WHERE group_id = ?\n" +
                "AND datetime >= now() - INTERVAL ? SECOND\n" +
                "GROUP BY username\n";
        return getShortQueryGroupStatistic(sql, groupId, period);
    }

    private Optional<ShortQueryGroupStatisticDto> getShortQueryGroupStatistic(String sql,
                                                                              int groupId,
                                                                              Duration period) {
        // Per-user average durations, averaged again into the overall value
        List<Double> durationAverages = new ArrayList<>();
        List<ShortQueryGroupStatisticDto.UserStatistic> userStats = clickhouseHelper.getJdbcTemplate().query(
                sql,
                ps -> {
                    ps.setInt(1, groupId);
                    // getSeconds drops any fraction of a second: a window of 90.5 seconds binds
                    // 90, so rows from the last 90 seconds are read.
                    ps.setLong(2, period.getSeconds());
                },
                (rs, rowNum) -> {
                    // The averages are collected as a side effect of the row mapper, in row order,
                    // one per returned user row.
                    durationAverages.add(rs.getDouble("duration_avg"));
                    // total_count is read as an int even though the query produces it with sum.
                    return new ShortQueryGroupStatisticDto.UserStatistic(rs.getString("username"),
                            rs.getInt("total_count"));
                });
        if (userStats.isEmpty()) {
            return Optional.empty();
        }
        // This is a plain mean of the per-user averages, not weighted by query counts. For
        // example, user A averaging 100 over 1 query and user B averaging 10 over 9 queries gives
        // 55, not 19. The list is non-empty at this point, so orElse never applies.
        var durationAvg = durationAverages.stream().mapToDouble(Double::doubleValue).average().orElse(0);
        return Optional.of(new ShortQueryGroupStatisticDto(durationAvg, userStats));
    }
}
