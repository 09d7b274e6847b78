package io.arenadata.adcc.querydb.type;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Maps a PostgreSQL enum column to a String attribute. The value is bound untyped, so the
 * database casts it to the column's enum type (in inserts, updates and criteria comparisons
 * alike), and it is read back as the constant's name.
 */
public class EnumToStringType extends AbstractUserType<String> {

    public EnumToStringType() {
        super(Types.OTHER, String.class, null);
    }

    @Override
    protected String read(final ResultSet rs, final int position) throws SQLException {
        return rs.getString(position);
    }

    @Override
    protected void write(final PreparedStatement st, final String value, final int position) throws SQLException {
        st.setObject(position, value, Types.OTHER);
    }
}
