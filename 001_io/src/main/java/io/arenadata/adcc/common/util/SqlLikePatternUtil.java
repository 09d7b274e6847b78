package io.arenadata.adcc.common.util;

import java.util.Arrays;
import java.util.Locale;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

/**
 * Builds "contains" patterns for SQL LIKE from user input. The wildcards % and _ and the escape
 * character itself are escaped with a backslash, so the pattern must be used with backslash as
 * the escape character (PostgreSQL's default for LIKE).
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class SqlLikePatternUtil {

    public static final char ESCAPE_CHAR = '\\';

    public enum Options {
        /**
         * Keep the input's case, for columns compared as they are instead of lower-cased.
         */
        KEEP_CASE
    }

    /**
     * For example "50%_Off" gives "%50\%\_off%". Without KEEP_CASE the text is lower-cased, to
     * match a lower-cased column.
     */
    public static String toLikePattern(final String value, final Options... options) {
        final String text = Arrays.asList(options).contains(Options.KEEP_CASE)
                ? value
                : value.toLowerCase(Locale.ROOT);
        final StringBuilder pattern = new StringBuilder(text.length() + 2).append('%');
        for (char c : text.toCharArray()) {
            if (c == ESCAPE_CHAR || c == '%' || c == '_') {
                pattern.append(ESCAPE_CHAR);
            }
            pattern.append(c);
        }
        return pattern.append('%').toString();
    }
}
