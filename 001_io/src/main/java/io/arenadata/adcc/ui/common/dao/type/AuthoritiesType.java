package io.arenadata.adcc.ui.common.dao.type;

import io.arenadata.adcc.querydb.type.AbstractUserType;

import java.sql.Array;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Objects;

/**
 * Maps an array column of authority names (text[] or an array of a PostgreSQL enum) to a String[]
 * attribute; each element is read as its text form.
 */
public class AuthoritiesType extends AbstractUserType<String[]> {

    public AuthoritiesType() {
        super(Types.OTHER, String[].class, String[]::clone);
    }

    @Override
    protected String[] read(final ResultSet rs, final int position) throws SQLException {
        final Array array = rs.getArray(position);
        if (array == null) {
            return null;
        }
        return Arrays.stream((Object[]) array.getArray())
                .map(element -> Objects.toString(element, null))
                .toArray(String[]::new);
    }

    @Override
    protected void write(final PreparedStatement st, final String[] value, final int position) throws SQLException {
        st.setArray(position, st.getConnection().createArrayOf("text", value));
    }
}
