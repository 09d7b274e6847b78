/*
 * Checks that SelectQuery renders SQL with ? placeholders and collects the bound values in
 * placeholder order, leaving out conditions, sort entries and clauses that are unset.
 */
package io.arenadata.jdbc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;

class SelectQueryTest {

    @Test
    void buildsSqlAndParamsSkippingNullConditions() {
        SelectQuery query = SelectQuery.builder()
            .from("gp_toolkit.gp_resgroup_config")
            .columns(List.of("groupid", "groupname"))
            .condition(Pair.of("cluster_id = ?", 5))
            .condition(Pair.of("groupname ILIKE ?", null))
            .condition(Pair.of("datetime = (SELECT MAX(datetime) FROM t WHERE cluster_id = ?)", 5))
            .sorting(List.of(Pair.of("concurrency::int", "DESC")))
            .limit(12)
            .offset(24)
            .build();

        assertEquals("SELECT groupid, groupname FROM gp_toolkit.gp_resgroup_config"
                + " WHERE cluster_id = ? AND datetime = (SELECT MAX(datetime) FROM t WHERE cluster_id = ?)"
                + " ORDER BY concurrency::int DESC LIMIT ? OFFSET ?",
            query.toString());
        // Only the two non-null conditions give parameters, one each. They are followed by LIMIT
        // 12 and OFFSET 24, which are bound rather than inlined.
        assertArrayEquals(new Object[]{5, 5, 12, 24}, query.getParams());
    }

    @Test
    void leavesOutEveryUnsetPart() {
        SelectQuery query = SelectQuery.builder()
            .from("resgroup_status")
            .condition(Pair.of("group_name ILIKE ?", null))
            .sorting(List.of(Pair.of(null, "ASC")))
            .build();

        // With no columns the query selects *, and a null-valued condition and a sort entry with
        // no column are dropped, so nothing is bound.
        assertEquals("SELECT * FROM resgroup_status", query.toString());
        assertArrayEquals(new Object[0], query.getParams());

        SelectQuery noDirection = SelectQuery.builder().from("t").sorting(List.of(Pair.of("groupid", null))).limit(3).build();
        // A sort entry with no direction renders the column alone.
        assertEquals("SELECT * FROM t ORDER BY groupid LIMIT ?", noDirection.toString());
        assertArrayEquals(new Object[]{3}, noDirection.getParams());
    }
}
