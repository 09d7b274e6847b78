package io.arenadata.adcc.ui.common.utils;

import io.arenadata.adcc.common.util.SqlLikePatternUtil;
import io.arenadata.adcc.ui.common.rest.dto.DateTimeRangeDto;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.Expression;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.sql.Timestamp;
import java.time.Instant;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import lombok.experimental.UtilityClass;

/**
 * Predicates the criteria predicate factories share.
 */
@UtilityClass
public class CriteriaPredicateFactoryUtils {
    /**
     * A tag filter "name=value" asks for that tag with that value; a filter without '=' asks for
     * the tag with any value.
     */
    private static final String TAG_VALUE_SEPARATOR = "=";
    private static final String TAGS_ATTRIBUTE = "tags";

    /**
     * Case-insensitive "contains": the text matches anywhere in the value, its LIKE wildcards
     * taken literally.
     */
    public static Predicate getILikePredicate(final CriteriaBuilder criteriaBuilder,
                                              final Expression<String> expression,
                                              final String value) {
        return criteriaBuilder.like(
                criteriaBuilder.lower(expression),
                SqlLikePatternUtil.toLikePattern(value),
                SqlLikePatternUtil.ESCAPE_CHAR);
    }

    /**
     * Bounds the time by the range, both ends inclusive; an end left null leaves that side open.
     * Empty when there is no range or neither end is set.
     */
    public static Optional<Predicate> getTimePredicate(final CriteriaBuilder criteriaBuilder,
                                                       final Expression<Timestamp> expression,
                                                       final DateTimeRangeDto range) {
        if (range == null || range.getFrom() == null && range.getTo() == null) {
            return Optional.empty();
        }
        if (range.getTo() == null) {
            return Optional.of(criteriaBuilder.greaterThanOrEqualTo(expression, convertToDate(range.getFrom())));
        }
        if (range.getFrom() == null) {
            return Optional.of(criteriaBuilder.lessThanOrEqualTo(expression, convertToDate(range.getTo())));
        }
        return Optional.of(criteriaBuilder.between(expression, convertToDate(range.getFrom()), convertToDate(range.getTo())));
    }

    /**
     * Epoch seconds, as the UI sends times, to a timestamp.
     */
    public static Timestamp convertToDate(final Long epochSeconds) {
        return Timestamp.from(Instant.ofEpochSecond(epochSeconds));
    }

    /**
     * One predicate per tag filter on the jsonb "tags" attribute of the root, so a row must carry
     * every tag asked for.
     */
    public static List<Predicate> getJsonbTagsPredicates(final Collection<String> tags,
                                                         final CriteriaBuilder criteriaBuilder,
                                                         final Root<?> root) {
        return tags.stream()
                .map(tag -> getJsonbTagPredicate(tag, criteriaBuilder, root.get(TAGS_ATTRIBUTE)))
                .toList();
    }

    private static Predicate getJsonbTagPredicate(final String tag,
                                                  final CriteriaBuilder criteriaBuilder,
                                                  final Expression<?> tags) {
        final int separator = tag.indexOf(TAG_VALUE_SEPARATOR);
        if (separator < 0) {
            return criteriaBuilder.isTrue(criteriaBuilder.function("jsonb_exists", Boolean.class,
                    tags, criteriaBuilder.literal(tag.trim())));
        }
        return criteriaBuilder.equal(
                criteriaBuilder.function("jsonb_extract_path_text", String.class,
                        tags, criteriaBuilder.literal(tag.substring(0, separator).trim())),
                tag.substring(separator + 1).trim());
    }
}
