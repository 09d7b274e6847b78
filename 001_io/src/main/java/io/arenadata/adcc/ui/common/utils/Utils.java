/*
 * Shared helpers for query views: status-name sets, skew and progress percentages, per-second
 * rates, durations and query-text decompression. The @Named methods let MapStruct mappers refer to
 * them by name. One StringDecompressor instance serves every call to getDecompressedText.
 * getQueryNodes and getError hand element conversion to UITransformers.
 */
package io.arenadata.adcc.ui.common.utils;

import io.arenadata.adcc.common.CommonConfiguration;
import io.arenadata.adcc.common.enums.dao.QueryStatus;
import io.arenadata.adcc.common.service.Decompressor;
import io.arenadata.adcc.common.service.impl.StringDecompressor;
import io.arenadata.adcc.ui.domains.query.dao.entity.AbstractQueryEntity;
import io.arenadata.adcc.ui.domains.query.dao.entity.QueryDetailsEntity;
import io.arenadata.adcc.ui.domains.query.rest.dto.PlanUIDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryErrorUIDto;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.OptionalLong;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.mapstruct.Named;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class Utils {

    /**
     * Names of the finished and active status groups, held as unmodifiable sets so they can be
     * compared with status strings.
     */
    public static final Collection<String> FINISH_STATUSES = QueryStatus.FINISHED.stream()
            .map(Enum::name)
            .collect(Collectors.toUnmodifiableSet());
    public static final Collection<String> ACTIVE_STATUSES = QueryStatus.ACTIVE.stream()
            .map(Enum::name)
            .collect(Collectors.toUnmodifiableSet());

    private static final Decompressor<String> stringDecompressor = new StringDecompressor();

    /**
     * Skew is (1 - average / maximum) * 100, rounded: counts 50 and 100 give 25. No items gives 0,
     * and all zeros also gives 0 because 0.0 / 0 is NaN and Math.round(NaN) is 0.
     */
    public static long getSkew(long... items) {
        OptionalDouble avg = LongStream.of(items).average();
        OptionalLong max = LongStream.of(items).max();
        return (avg.isPresent() && max.isPresent())
                ? Math.round((1 - (avg.getAsDouble() / max.getAsLong())) * 100)
                : 0;
    }

    /**
     * 50 tuples of an estimated 200 give 25; progress can exceed 100 when the estimate is low, and
     * an estimate of 0 with a positive sum gives Long.MAX_VALUE.
     */
    public static long getPlanProgress(final long tuplesCountSum, final double estimated) {
        return Math.round(tuplesCountSum / estimated * 100);
    }

    public static List<String> getAuthoritiesFromUserDetails(UserDetails loggedUser) {
        return loggedUser.getAuthorities().stream()
                .map(GrantedAuthority::getAuthority)
                .collect(Collectors.toUnmodifiableList());
    }

    /**
     * A null value stays null; an interval of 0 gives infinity, or NaN when the value is zero.
     */
    public static Double getValuePerSec(Double value, int interval) {
        return value == null ? null : value / interval;
    }

    /**
     * Integer division truncates, so 7 over 2 gives 3; an interval of 0 throws
     * ArithmeticException.
     */
    public static Long getValuePerSec(Long value, int interval) {
        return value == null ? null : value / interval;
    }

    /**
     * A null end time always needs a refresh. Otherwise refresh is needed until the delay has
     * passed: with an end of 12:00:00 and a delay of 60, it holds until 12:01:00.
     */
    public static boolean isSystemMetricsRefreshNeeded(final Timestamp endTime, int metricsUpdateDelay) {
        return Optional.ofNullable(endTime)
                // check if system metrics for the query won't update anymore
                .map(time -> endTime.toLocalDateTime()
                        .plusSeconds(metricsUpdateDelay)
                        .isAfter(LocalDateTime.now(CommonConfiguration.SYSTEM_CLOCK)))
                .orElse(true);
    }

    /**
     * A stored value is used unless it is null or 0; only then is the duration computed from the
     * timestamps.
     */
    public static long getDiffTime(final Long value, final Timestamp time1, final Timestamp time2) {
        return Optional.ofNullable(value).filter(val -> val != 0).orElseGet(() -> Utils.getDurationSeconds(time1, time2));
    }

    /**
     * A null start gives 0, a null end means now, and an end not after the start gives 0.
     * Otherwise whole seconds are returned, truncated, so 1000 ms to 3999 ms gives 2.
     */
    public static long getDurationSeconds(final Timestamp time1, final Timestamp time2) {
        return time1 == null
                ? 0
                : Optional.of(Optional.ofNullable(time2).orElse(Timestamp.from(CommonConfiguration.SYSTEM_CLOCK.instant())))
                .filter(time1::before)
                .map(val -> (val.getTime() - time1.getTime()) / 1000)
                .orElse(0L);
    }

    @Named("queryRunTime")
    public static long getRunTime(AbstractQueryEntity query) {
        return Utils.getDiffTime(query.getRunTime(), query.getRunAt(), query.getFinishAt());
    }

    @Named("queryText")
    public static String getQueryText(AbstractQueryEntity input) {
        String result;
        if (input.getQueryTextCompressed() != null
                && input.getQueryTextCompressed().length > 0) {
            result = getDecompressedText(input.getQueryTextCompressed());
        } else {
            result = input.getQueryText();
        }
        return result;
    }

    @Named("planText")
    public static String getPlanText(AbstractQueryEntity input) {
        String result;
        if (input.getPlanTextCompressed() != null
                && input.getPlanTextCompressed().length > 0) {
            result = getDecompressedText(input.getPlanTextCompressed());
        } else {
            result = input.getPlanText();
        }
        return result;
    }

    @Named("queryError")
    public static QueryErrorUIDto getError(QueryDetailsEntity input) {
        return input.getErrors().stream()
                .filter(val -> (val.getSliceId() == null || val.getSliceId() == 0))
                .findFirst()
                .or(() -> input.getErrors().stream().findFirst())
                .map(UITransformers::queryErrorUIDto)
                .orElse(null);
    }

    @Named("queryNodes")
    public static List<PlanUIDto> getQueryNodes(QueryDetailsEntity input) {
        return UITransformers.planUIDto(input);
    }

    @Named("timestampToLong")
    public static Long getTimestampToLong(Timestamp timestamp) {
        return timestamp.getTime();
    }

    public static String getDecompressedText(final byte[] bytes) {
        return stringDecompressor.decompress(bytes);
    }

    /**
     * Predicates are combined with AND in the collection's iteration order; an empty collection
     * gives a predicate that always matches.
     */
    public static <T> Predicate<T> matchingAll(Collection<Predicate<T>> predicates) {
        return predicates.stream().reduce(Predicate::and).orElseGet(() -> to -> true);
    }
}
