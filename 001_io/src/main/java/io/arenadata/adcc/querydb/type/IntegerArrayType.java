package io.arenadata.adcc.querydb.type;

import java.sql.Array;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;

/**
 * Maps a PostgreSQL integer[] column to an Integer[] attribute. Null elements are kept.
 */
public class IntegerArrayType extends AbstractUserType<Integer[]> {

    public IntegerArrayType() {
        super(Types.OTHER, Integer[].class, Integer[]::clone);
    }

    @Override
    protected Integer[] read(final ResultSet rs, final int position) throws SQLException {
        final Array array = rs.getArray(position);
        if (array == null) {
            return null;
        }
        // The driver gives Integer[] for int4[]; other integer element types are narrowed.
        return Arrays.stream((Object[]) array.getArray())
                .map(element -> element == null ? null : ((Number) element).intValue())
                .toArray(Integer[]::new);
    }

    @Override
    protected void write(final PreparedStatement st, final Integer[] value, final int position) throws SQLException {
        st.setArray(position, st.getConnection().createArrayOf("integer", value));
    }
}
