package io.arenadata.jdbc;

import java.lang.reflect.Array;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Optional;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class JdbcUtils {

    /**
     * Binds SQL NULL of type INTEGER when the value is null.
     */
    public static void setIntOrNull(PreparedStatement ps, int parameterIndex, Integer value) throws SQLException {
        if (value != null) {
            ps.setInt(parameterIndex, value);
        } else {
            ps.setNull(parameterIndex, Types.INTEGER);
        }
    }

    /**
     * A lower time bound for queries: an unknown time (null) becomes the epoch start, so the bound
     * lets every row through.
     */
    public static Timestamp getTimestamp(Timestamp value) {
        return Optional.ofNullable(value).orElseGet(() -> new Timestamp(0));
    }

    /**
     * Reads an SQL array of numbers, of primitive or boxed elements, as int[]; SQL NULL gives an
     * empty array.
     */
    public static int[] getIntArray(ResultSet rs, String columnLabel) throws SQLException {
        java.sql.Array sqlArray = rs.getArray(columnLabel);
        if (sqlArray == null) {
            return new int[0];
        }
        Object array = sqlArray.getArray();
        int[] result = new int[Array.getLength(array)];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Number) Array.get(array, i)).intValue();
        }
        return result;
    }
}
