package io.arenadata.adcc.ui.domains.user.dao.type;

import java.io.Serializable;
import java.sql.Array;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.usertype.UserType;

/**
 * A collection of authority names bound as one character varying[] value, e.g. for a query
 * parameter: ["add_audit", "manage_adbm"] is sent as {add_audit,manage_adbm}.
 */
public class AuthorityArrayType implements UserType<Collection<String>> {
    public static final AuthorityArrayType INSTANCE = new AuthorityArrayType();

    private static final String ELEMENT_TYPE = "varchar";

    @Override
    public int getSqlType() {
        return Types.ARRAY;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Class<Collection<String>> returnedClass() {
        return (Class<Collection<String>>) (Class<?>) Collection.class;
    }

    @Override
    public boolean equals(final Collection<String> x, final Collection<String> y) {
        return Objects.equals(x, y);
    }

    @Override
    public int hashCode(final Collection<String> x) {
        return Objects.hashCode(x);
    }

    @Override
    public Collection<String> nullSafeGet(final ResultSet rs, final int position,
                                          final SharedSessionContractImplementor session,
                                          final Object owner) throws SQLException {
        Array array = rs.getArray(position);
        if (array == null) {
            return null;
        }
        return Arrays.stream((Object[]) array.getArray()).map(String::valueOf).toList();
    }

    @Override
    public void nullSafeSet(final PreparedStatement st, final Collection<String> value, final int index,
                            final SharedSessionContractImplementor session) throws SQLException {
        if (value == null) {
            st.setNull(index, Types.ARRAY);
        } else {
            st.setArray(index, st.getConnection().createArrayOf(ELEMENT_TYPE, value.toArray()));
        }
    }

    @Override
    public Collection<String> deepCopy(final Collection<String> value) {
        return value == null ? null : new ArrayList<>(value);
    }

    @Override
    public boolean isMutable() {
        return true;
    }

    @Override
    public Serializable disassemble(final Collection<String> value) {
        return value == null ? null : new ArrayList<>(value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Collection<String> assemble(final Serializable cached, final Object owner) {
        return cached == null ? null : new ArrayList<>((List<String>) cached);
    }
}
