/*
 * Checks that toLikePattern escapes %, _ and backslash with a backslash, lower-cases unless
 * KEEP_CASE is given, and wraps the result in % for a contains match; empty input gives %%.
 */
package io.arenadata.adcc.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SqlLikePatternUtilTest {

    @Test
    void escapesWildcardsAndEscapeCharAndWrapsAsContains() {
        assertEquals("%50\\%\\_off\\\\x%", SqlLikePatternUtil.toLikePattern("50%_Off\\x"));
        assertEquals("%%", SqlLikePatternUtil.toLikePattern(""));
    }

    @Test
    void lowerCasesUnlessKeepCase() {
        assertEquals("%public%", SqlLikePatternUtil.toLikePattern("PUBLIC"));
        assertEquals("%My\\_Schema%", SqlLikePatternUtil.toLikePattern("My_Schema", SqlLikePatternUtil.Options.KEEP_CASE));
    }
}
