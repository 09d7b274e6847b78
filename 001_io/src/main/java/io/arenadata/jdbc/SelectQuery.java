package io.arenadata.jdbc;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.Builder;
import lombok.Singular;

import org.apache.commons.lang3.tuple.Pair;

/**
 * A parameterised SELECT. toString gives the SQL and getParams the values for its placeholders, in
 * the same order: condition values, then limit, then offset.
 * <p>
 * Example: from "t", columns [a, b], conditions ("a = ?", 1) and ("b ILIKE ?", null), sorting
 * ("a", "DESC"), limit 10 give "SELECT a, b FROM t WHERE a = ? ORDER BY a DESC LIMIT ?" with
 * params [1, 10].
 */
@Builder
public class SelectQuery {
    private final String from;
    /**
     * No columns select every column (*).
     */
    private final List<String> columns;
    /**
     * Each key is an SQL condition with one placeholder for its value. A condition whose value is
     * null is left out, so an unset filter does not filter.
     */
    @Singular
    private final List<Pair<String, Object>> conditions;
    /**
     * Column and direction; a null column is skipped, a null direction leaves the database
     * default.
     */
    private final List<Pair<String, String>> sorting;
    private final Integer limit;
    private final Integer offset;

    public Object[] getParams() {
        List<Object> params = new ArrayList<>();
        usedConditions().forEach(condition -> params.add(condition.getValue()));
        if (limit != null) {
            params.add(limit);
        }
        if (offset != null) {
            params.add(offset);
        }
        return params.toArray();
    }

    @Override
    public String toString() {
        StringBuilder sql = new StringBuilder("SELECT ")
            .append(columns == null || columns.isEmpty() ? "*" : String.join(", ", columns))
            .append(" FROM ").append(from);

        List<Pair<String, Object>> used = usedConditions();
        if (!used.isEmpty()) {
            sql.append(" WHERE ").append(used.stream().map(Pair::getKey).collect(Collectors.joining(" AND ")));
        }

        List<String> orders = sorting == null ? List.of() : sorting.stream()
            .filter(order -> order.getKey() != null)
            .map(order -> order.getValue() == null ? order.getKey() : order.getKey() + " " + order.getValue())
            .toList();
        if (!orders.isEmpty()) {
            sql.append(" ORDER BY ").append(String.join(", ", orders));
        }

        if (limit != null) {
            sql.append(" LIMIT ?");
        }
        if (offset != null) {
            sql.append(" OFFSET ?");
        }
        return sql.toString();
    }

    private List<Pair<String, Object>> usedConditions() {
        return conditions.stream()
            .filter(condition -> Objects.nonNull(condition.getValue()))
            .toList();
    }
}
