package io.arenadata.adcc.ui.domains.user.dao.type;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Objects;

import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.usertype.UserType;

/**
 * User status held as the UserStatus constant name in Java and as a user_status enum value in
 * the database. The value is sent untyped, so PostgreSQL casts it to the column's enum.
 */
public class UserStatusType implements UserType<String> {

    @Override
    public int getSqlType() {
        return Types.OTHER;
    }

    @Override
    public Class<String> returnedClass() {
        return String.class;
    }

    @Override
    public boolean equals(final String x, final String y) {
        return Objects.equals(x, y);
    }

    @Override
    public int hashCode(final String x) {
        return Objects.hashCode(x);
    }

    @Override
    public String nullSafeGet(final ResultSet rs, final int position, final SharedSessionContractImplementor session,
                              final Object owner) throws SQLException {
        return rs.getString(position);
    }

    @Override
    public void nullSafeSet(final PreparedStatement st, final String value, final int index,
                            final SharedSessionContractImplementor session) throws SQLException {
        if (value == null) {
            st.setNull(index, Types.OTHER);
        } else {
            st.setObject(index, value, Types.OTHER);
        }
    }

    @Override
    public String deepCopy(final String value) {
        return value;
    }

    @Override
    public boolean isMutable() {
        return false;
    }

    @Override
    public Serializable disassemble(final String value) {
        return value;
    }

    @Override
    public String assemble(final Serializable cached, final Object owner) {
        return (String) cached;
    }
}
