package io.arenadata.adcc.ui.domains.audit.dao.entity;

import io.arenadata.adcc.common.enums.audit.operation.AuditOperationApplicationType;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Objects;

import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.usertype.UserType;

/**
 * Maps the application_type column, a PostgreSQL enum holding the constant names, to
 * AuditOperationApplicationType.
 */
public class AuditObjectOperationApplicationType implements UserType<AuditOperationApplicationType> {

    @Override
    public int getSqlType() {
        return Types.OTHER;
    }

    @Override
    public Class<AuditOperationApplicationType> returnedClass() {
        return AuditOperationApplicationType.class;
    }

    @Override
    public boolean equals(final AuditOperationApplicationType x, final AuditOperationApplicationType y) {
        return x == y;
    }

    @Override
    public int hashCode(final AuditOperationApplicationType x) {
        return Objects.hashCode(x);
    }

    @Override
    public AuditOperationApplicationType nullSafeGet(final ResultSet rs, final int position,
                                                     final SharedSessionContractImplementor session,
                                                     final Object owner) throws SQLException {
        final String value = rs.getString(position);
        return value == null ? null : AuditOperationApplicationType.valueOf(value);
    }

    @Override
    public void nullSafeSet(final PreparedStatement st, final AuditOperationApplicationType value, final int index,
                            final SharedSessionContractImplementor session) throws SQLException {
        // Sent untyped, so PostgreSQL casts the text to the column's enum type.
        if (value == null) {
            st.setNull(index, Types.OTHER);
        } else {
            st.setObject(index, value.name(), Types.OTHER);
        }
    }

    @Override
    public AuditOperationApplicationType deepCopy(final AuditOperationApplicationType value) {
        return value;
    }

    @Override
    public boolean isMutable() {
        return false;
    }

    @Override
    public Serializable disassemble(final AuditOperationApplicationType value) {
        return value;
    }

    @Override
    public AuditOperationApplicationType assemble(final Serializable cached, final Object owner) {
        return (AuditOperationApplicationType) cached;
    }
}
