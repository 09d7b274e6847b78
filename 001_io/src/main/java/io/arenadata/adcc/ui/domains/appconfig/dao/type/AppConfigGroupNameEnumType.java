/*
 * Maps AppConfigGroupName to a VARCHAR column through its getValue() text, not its constant name,
 * and reads the text back through AppConfigGroupName.fromValue. A SQL NULL becomes a null group
 * and a null group is bound as NULL. The constants are immutable, so copying, caching and
 * reassembly all hand back the same instance. Because the group is part of an entity id, the text
 * and SQL-literal methods render it with the same getValue() text the column holds.
 */
package io.arenadata.adcc.ui.domains.appconfig.dao.type;

import io.arenadata.adcc.common.enums.appconfig.AppConfigGroupName;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Objects;

import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.usertype.EnhancedUserType;

/**
 * Stores a config group by its value (the name used in the REST paths), not by the constant's
 * name. The group is an entity id, so the type also renders it as text and SQL literal.
 */
public class AppConfigGroupNameEnumType implements EnhancedUserType<AppConfigGroupName> {

    @Override
    public int getSqlType() {
        return Types.VARCHAR;
    }

    @Override
    public Class<AppConfigGroupName> returnedClass() {
        return AppConfigGroupName.class;
    }

    @Override
    public boolean equals(final AppConfigGroupName x, final AppConfigGroupName y) {
        return Objects.equals(x, y);
    }

    @Override
    public int hashCode(final AppConfigGroupName x) {
        return Objects.hashCode(x);
    }

    @Override
    public AppConfigGroupName nullSafeGet(final ResultSet rs, final int position,
                                          final SharedSessionContractImplementor session, final Object owner) throws SQLException {
        // A NULL column returns null without calling fromValue; any other text goes to fromValue,
        // so text that names no group fails or maps however fromValue decides.
        final String value = rs.getString(position);
        return value == null ? null : AppConfigGroupName.fromValue(value);
    }

    @Override
    public void nullSafeSet(final PreparedStatement st, final AppConfigGroupName value, final int index,
                            final SharedSessionContractImplementor session) throws SQLException {
        if (value == null) {
            st.setNull(index, Types.VARCHAR);
        } else {
            st.setString(index, value.getValue());
        }
    }

    /**
     * An enum constant cannot change, so the value itself serves as its copy here and as its
     * cached form in disassemble and assemble, which agrees with isMutable returning false.
     */
    @Override
    public AppConfigGroupName deepCopy(final AppConfigGroupName value) {
        return value;
    }

    @Override
    public boolean isMutable() {
        return false;
    }

    @Override
    public Serializable disassemble(final AppConfigGroupName value) {
        return value;
    }

    @Override
    public AppConfigGroupName assemble(final Serializable cached, final Object owner) {
        return (AppConfigGroupName) cached;
    }

    @Override
    public String toSqlLiteral(final AppConfigGroupName value) {
        // Quotes the same text nullSafeSet binds: a group whose value is sessions renders as
        // 'sessions'. Unlike nullSafeSet, this needs a non-null value.
        return "'" + value.getValue() + "'";
    }

    @Override
    public String toString(final AppConfigGroupName value) {
        return value.getValue();
    }

    @Override
    public AppConfigGroupName fromStringValue(final CharSequence sequence) {
        return AppConfigGroupName.fromValue(sequence.toString());
    }
}
