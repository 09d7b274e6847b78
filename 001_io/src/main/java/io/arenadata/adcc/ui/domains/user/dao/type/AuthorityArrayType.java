/*
 * Hibernate custom type, built on AbstractUserType, for a Collection<String> held as a SQL ARRAY.
 * read turns a JDBC Array into a list of strings; write turns the collection into a varchar array
 * created on the statement's own connection.
 */
package io.arenadata.adcc.ui.domains.user.dao.type;

import io.arenadata.adcc.querydb.type.AbstractUserType;

import java.sql.Array;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * A collection of authority names bound as one character varying[] value, e.g. for a query
 * parameter: ["add_audit", "manage_adbm"] is sent as {add_audit,manage_adbm}.
 */
public class AuthorityArrayType extends AbstractUserType<Collection<String>> {
    public static final AuthorityArrayType INSTANCE = new AuthorityArrayType();

    private static final String ELEMENT_TYPE = "varchar";

    @SuppressWarnings("unchecked")
    public AuthorityArrayType() {
        // The double cast is needed because Collection.class is a raw Class. The lambda copies a
        // value into a new ArrayList.
        super(Types.ARRAY, (Class<Collection<String>>) (Class<?>) Collection.class, value -> new ArrayList<>(value));
    }

    @Override
    protected Collection<String> read(final ResultSet rs, final int position) throws SQLException {
        Array array = rs.getArray(position);
        if (array == null) {
            return null;
        }
        // Each element goes through String.valueOf, so a null element becomes the text "null".
        // toList returns an unmodifiable list.
        return Arrays.stream((Object[]) array.getArray()).map(String::valueOf).toList();
    }

    @Override
    protected void write(final PreparedStatement st, final Collection<String> value, final int position)
            throws SQLException {
        st.setArray(position, st.getConnection().createArrayOf(ELEMENT_TYPE, value.toArray()));
    }
}
