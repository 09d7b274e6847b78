/*
 * Adapts a JDBC helper for ClickHouse. Batch updates skip the database on empty input and report
 * each "no info" count as one affected row. A static setter binds timestamps as whole epoch
 * seconds.
 */
package io.arenadata.adcc.metricdb.jdbc;

import io.arenadata.jdbc.JdbcHelper;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Collection;

import lombok.extern.slf4j.Slf4j;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ParameterizedPreparedStatementSetter;

@Slf4j
public class ClickhouseHelper extends JdbcHelper {
    public ClickhouseHelper(JdbcTemplate jdbcTemplate) {
        super(jdbcTemplate);
    }

    @Override
    public <T> int[][] batchUpdate(String query, Collection<T> entities, ParameterizedPreparedStatementSetter<T> pss) {
        // An empty collection returns an empty outer array without calling the parent, so callers
        // get a non-null result for empty input.
        if (entities.isEmpty()) {
            return new int[0][];
        }
        int[][] results = super.batchUpdate(query, entities, pss);
        // A null result from the parent is passed back unchanged, since there is nothing to
        // rewrite.
        if (results == null) {
            return results;
        }

        //результатом выполнения запроса является SUCCESS_NO_INFO:-2. меняем его на 1 row success
        for (int[] vals : results) {
            // The parent's arrays are edited in place, and only -2 is replaced. For example,
            // {{-2,-2},{1}} becomes {{1,1},{1}}.
            for (int i = 0; i < vals.length; i++) {
                if (vals[i] == -2) {
                    vals[i] = 1;
                }
            }
        }
        return results;
    }

    /**
     * The timestamp is sent as seconds since the Unix epoch, independent of the JVM time zone, and
     * fractional seconds are dropped. A null value binds SQL NULL typed as TIMESTAMP.
     */
    public static void setDateTimeUtc(PreparedStatement ps, int parameterIndex, Timestamp value) throws SQLException {
        if (value != null) {
            ps.setLong(parameterIndex, value.toInstant().getEpochSecond());
        } else {
            ps.setNull(parameterIndex, Types.TIMESTAMP);
        }
    }
}
