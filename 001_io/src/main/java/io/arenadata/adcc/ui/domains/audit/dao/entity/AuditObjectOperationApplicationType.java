package io.arenadata.adcc.ui.domains.audit.dao.entity;

import io.arenadata.adcc.common.enums.audit.operation.AuditOperationApplicationType;
import io.arenadata.adcc.querydb.type.AbstractUserType;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Maps the application_type column, a PostgreSQL enum holding the constant names, to
 * AuditOperationApplicationType.
 */
public class AuditObjectOperationApplicationType extends AbstractUserType<AuditOperationApplicationType> {

    public AuditObjectOperationApplicationType() {
        super(Types.OTHER, AuditOperationApplicationType.class, null);
    }

    @Override
    protected AuditOperationApplicationType read(final ResultSet rs, final int position) throws SQLException {
        final String value = rs.getString(position);
        return value == null ? null : AuditOperationApplicationType.valueOf(value);
    }

    @Override
    protected void write(final PreparedStatement st, final AuditOperationApplicationType value, final int position)
            throws SQLException {
        // Sent untyped, so PostgreSQL casts the text to the column's enum type.
        st.setObject(position, value.name(), Types.OTHER);
    }
}
