/*
 * Shared base for Hibernate user types. Subclasses supply the JDBC type code, the Java class, an
 * optional copier, and the read and write of non-null values. Nulls are handled here in both
 * directions. Equality and hashing compare array contents. The copier decides mutability and the
 * copies Hibernate keeps for snapshots and caching.
 */
package io.arenadata.adcc.querydb.type;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Objects;
import java.util.function.UnaryOperator;

import lombok.RequiredArgsConstructor;

import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.usertype.UserType;

/**
 * Common part of the project's Hibernate user types: null handling, value equality (arrays
 * compared by content) and copying. Subclasses only read and write non-null column values.
 *
 * @param <J> the Java type of the mapped attribute
 */
@RequiredArgsConstructor
public abstract class AbstractUserType<J> implements UserType<J> {
    /**
     * A java.sql.Types code; it is reported to Hibernate and also used for setNull.
     */
    private final int sqlType;
    private final Class<J> returnedClass;
    /**
     * Copies a non-null value; null for immutable values, which are shared.
     */
    private final UnaryOperator<J> copier;

    /**
     * Whatever this returns for an SQL NULL column is discarded by nullSafeGet.
     */
    protected abstract J read(ResultSet rs, int position) throws SQLException;

    /**
     * Called only with a non-null value.
     */
    protected abstract void write(PreparedStatement st, J value, int position) throws SQLException;

    @Override
    public int getSqlType() {
        return sqlType;
    }

    @Override
    public Class<J> returnedClass() {
        return returnedClass;
    }

    @Override
    public boolean equals(final J x, final J y) {
        // deepEquals compares arrays element by element, so two pids arrays with equal contents
        // count as unchanged.
        return Objects.deepEquals(x, y);
    }

    @Override
    public int hashCode(final J x) {
        // Wrapping x in a one-element array makes deepHashCode hash arrays by content, consistent
        // with equals, and also accept null.
        return Arrays.deepHashCode(new Object[]{x});
    }

    @Override
    public J nullSafeGet(final ResultSet rs, final int position, final SharedSessionContractImplementor session,
                         final Object owner) throws SQLException {
        final J value = read(rs, position);
        // wasNull reflects the last column read, so read must fetch this column through the
        // ResultSet before this check.
        return rs.wasNull() ? null : value;
    }

    @Override
    public void nullSafeSet(final PreparedStatement st, final J value, final int position,
                            final SharedSessionContractImplementor session) throws SQLException {
        if (value == null) {
            st.setNull(position, sqlType);
        } else {
            write(st, value, position);
        }
    }

    @Override
    public J deepCopy(final J value) {
        // Without a copier the value is shared as it is, and null is never passed to the copier.
        return value == null || copier == null ? value : copier.apply(value);
    }

    @Override
    public boolean isMutable() {
        // With no copier Hibernate treats values as immutable and takes no snapshot copies.
        return copier != null;
    }

    @Override
    public Serializable disassemble(final J value) {
        // The cached form is a copy, so later changes to the entity's value do not reach it; the
        // cast requires J values to be Serializable.
        return (Serializable) deepCopy(value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public J assemble(final Serializable cached, final Object owner) {
        // Copying again on the way out gives each entity its own instance rather than the cached
        // one.
        return deepCopy((J) cached);
    }
}
