package io.arenadata.adcc.ui.domains.query.dao.type;

import io.arenadata.adcc.common.enums.PlannerType;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Objects;

import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.usertype.UserType;

/**
 * Maps the text planner column to PlannerType. The column holds the planner's value, e.g. the one
 * PlannerType.getValue() returns; a null column gives a null planner.
 */
public class QueryPlannerType implements UserType<PlannerType> {

    /**
     * Matches the value first and the constant name second, both ignoring case.
     */
    public static PlannerType toPlannerType(final String value) {
        return Arrays.stream(PlannerType.values())
                .filter(type -> type.getValue().equalsIgnoreCase(value) || type.name().equalsIgnoreCase(value))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException(String.format("Unknown planner type [%s]", value)));
    }

    @Override
    public int getSqlType() {
        return Types.VARCHAR;
    }

    @Override
    public Class<PlannerType> returnedClass() {
        return PlannerType.class;
    }

    @Override
    public boolean equals(final PlannerType x, final PlannerType y) {
        return x == y;
    }

    @Override
    public int hashCode(final PlannerType x) {
        return Objects.hashCode(x);
    }

    @Override
    public PlannerType nullSafeGet(final ResultSet rs, final int position,
                                   final SharedSessionContractImplementor session, final Object owner) throws SQLException {
        final String value = rs.getString(position);
        return value == null ? null : toPlannerType(value);
    }

    @Override
    public void nullSafeSet(final PreparedStatement st, final PlannerType value, final int index,
                            final SharedSessionContractImplementor session) throws SQLException {
        if (value == null) {
            st.setNull(index, Types.VARCHAR);
        } else {
            st.setString(index, value.getValue());
        }
    }

    @Override
    public PlannerType deepCopy(final PlannerType value) {
        return value;
    }

    @Override
    public boolean isMutable() {
        return false;
    }

    @Override
    public Serializable disassemble(final PlannerType value) {
        return value;
    }

    @Override
    public PlannerType assemble(final Serializable cached, final Object owner) {
        return (PlannerType) cached;
    }
}
