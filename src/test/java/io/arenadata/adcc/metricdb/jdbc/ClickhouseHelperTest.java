/*
 * Checks ClickhouseHelper against a mocked JdbcTemplate. The cases cover how it rewrites and sums
 * the per-statement counts from batchUpdate. They also cover what it returns for an empty batch, a
 * null result and a failing call.
 */
package io.arenadata.adcc.metricdb.jdbc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyCollection;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.when;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ParameterizedPreparedStatementSetter;

class ClickhouseHelperTest {
    private final JdbcTemplate jdbcTemplate = mock(JdbcTemplate.class);
    private final ClickhouseHelper helper = new ClickhouseHelper(jdbcTemplate);
    /**
     * Binds each value as the first parameter; the mock never runs it.
     */
    private final ParameterizedPreparedStatementSetter<Integer> setter = (ps, value) -> ps.setInt(1, value);

    @Test
    void countsSuccessWithoutInfoAsOneRow() {
        // -2 is JDBC's Statement.SUCCESS_NO_INFO, and the helper counts it as one row. So {-2, 1,
        // 0} becomes {1, 1, 0}, {-2} becomes {1}, and the sum is 1 + 1 + 0 + 1 = 3.
        when(jdbcTemplate.batchUpdate(anyString(), anyCollection(), anyInt(), any(ParameterizedPreparedStatementSetter.class)))
            .thenReturn(new int[][]{{-2, 1, 0}, {-2}});

        assertArrayEquals(new int[][]{{1, 1, 0}, {1}}, helper.batchUpdate("insert", List.of(1, 2, 3, 4), setter));
        assertEquals(3, helper.batchUpdateAndReturnResultSum("insert", List.of(1, 2, 3, 4), setter));
    }

    @Test
    void emptyBatchNeverReachesTheDatabase() {
        assertArrayEquals(new int[0][], helper.batchUpdate("insert", List.of(), setter));
        assertEquals(0, helper.batchUpdateWithoutException("insert", List.of(), setter));
        // An empty list must be answered without any call to the template.
        verifyNoInteractions(jdbcTemplate);
    }

    @Test
    void nullResultAndFailureGiveNoRows() {
        // The stubs are used in order: the first call gets null and the second throws. batchUpdate
        // passes the null through, and batchUpdateWithoutException turns the exception into 0.
        when(jdbcTemplate.batchUpdate(anyString(), anyCollection(), anyInt(), any(ParameterizedPreparedStatementSetter.class)))
            .thenReturn(null)
            .thenThrow(new DataAccessResourceFailureException("down"));

        assertNull(helper.batchUpdate("insert", List.of(1), setter));
        assertEquals(0, helper.batchUpdateWithoutException("insert", List.of(1), setter));
    }
}
