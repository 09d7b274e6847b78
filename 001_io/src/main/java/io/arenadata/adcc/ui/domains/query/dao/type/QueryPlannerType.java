package io.arenadata.adcc.ui.domains.query.dao.type;

import io.arenadata.adcc.common.enums.PlannerType;
import io.arenadata.adcc.querydb.type.AbstractUserType;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Maps the planner column to PlannerType. The column holds the planner's value (PlannerType.getValue());
 * like EnumToStringType it is bound untyped, so a text or an enum column both work.
 */
public class QueryPlannerType extends AbstractUserType<PlannerType> {

    public QueryPlannerType() {
        super(Types.OTHER, PlannerType.class, null);
    }

    @Override
    protected PlannerType read(final ResultSet rs, final int position) throws SQLException {
        final String value = rs.getString(position);
        return value == null ? null : PlannerType.fromValue(value);
    }

    @Override
    protected void write(final PreparedStatement st, final PlannerType value, final int position) throws SQLException {
        st.setObject(position, value.getValue(), Types.OTHER);
    }
}
