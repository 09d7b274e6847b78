/*
 * Immutable statistics summary that pairs an average duration with a list of per-user entries,
 * each holding a username and total count; Lombok supplies the constructors, getters, value
 * equality and toString.
 */
package io.arenadata.adcc.ui.domains.querygroup.rest.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@ToString
@EqualsAndHashCode
@AllArgsConstructor
@Getter
public class ShortQueryGroupStatisticDto {
    private final double durationAvg;
    private final List<UserStatistic> userStatistic;

    @ToString
    @EqualsAndHashCode
    @AllArgsConstructor
    @Getter
    public static class UserStatistic {
        private final String username;
        private final int totalCount;
    }
}
