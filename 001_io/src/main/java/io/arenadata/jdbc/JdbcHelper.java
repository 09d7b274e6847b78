package io.arenadata.jdbc;

import java.util.Arrays;
import java.util.Collection;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ParameterizedPreparedStatementSetter;

/**
 * Batch writes over one JdbcTemplate. The whole collection is sent as a single batch.
 */
@Slf4j
@Getter
@RequiredArgsConstructor
public class JdbcHelper {
    private final JdbcTemplate jdbcTemplate;

    /**
     * Returns the update counts per batch, as the driver reports them.
     */
    public <T> int[][] batchUpdate(String query, Collection<T> entities, ParameterizedPreparedStatementSetter<T> pss) {
        return jdbcTemplate.batchUpdate(query, entities, entities.size(), pss);
    }

    /**
     * The sum of all update counts of batchUpdate; 0 when it returns null.
     */
    public <T> int batchUpdateAndReturnResultSum(String query, Collection<T> entities,
                                                 ParameterizedPreparedStatementSetter<T> pss) {
        int[][] results = batchUpdate(query, entities, pss);
        if (results == null) {
            return 0;
        }
        return Arrays.stream(results).flatMapToInt(Arrays::stream).sum();
    }

    /**
     * Like batchUpdateAndReturnResultSum, but a database error is logged and counts as 0 rows
     * written.
     */
    public <T> int batchUpdateWithoutException(String query, Collection<T> entities,
                                               ParameterizedPreparedStatementSetter<T> pss) {
        try {
            return batchUpdateAndReturnResultSum(query, entities, pss);
        } catch (DataAccessException e) {
            log.error("Batch update failed: {}", e.getMessage(), e);
            return 0;
        }
    }
}
