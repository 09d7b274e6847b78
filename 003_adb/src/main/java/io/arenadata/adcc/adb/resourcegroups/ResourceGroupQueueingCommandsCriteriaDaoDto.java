package io.arenadata.adcc.adb.resourcegroups;

import java.sql.Types;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Sorting and paging of the queueing commands of a resource group.
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class ResourceGroupQueueingCommandsCriteriaDaoDto {
    /**
     * A ResourceGroupQueueingSortColumnName value, e.g. "sessionId".
     */
    private String sortColumn;
    private String sortDirection;
    private Integer limit;
    private Integer offset;

    /**
     * Appends ORDER BY, LIMIT and OFFSET to sql, adding each bound value to args and its SQL type
     * to argTypes. The sort column is looked up in sqlColumnBySortColumn; a column it lacks, or no
     * column, leaves the order unset. Only "DESC" (any case) sorts descending.
     */
    public void buildQueueingCommandsCriteria(StringBuilder sql, List<Object> args, List<Integer> argTypes,
                                              Map<String, String> sqlColumnBySortColumn) {
        String sqlColumn = sortColumn == null ? null : sqlColumnBySortColumn.get(sortColumn);
        if (sqlColumn != null) {
            sql.append("ORDER BY ").append(sqlColumn)
                .append("DESC".equalsIgnoreCase(sortDirection) ? " DESC " : " ASC ");
        }
        if (limit != null) {
            sql.append("LIMIT ? ");
            args.add(limit);
            argTypes.add(Types.INTEGER);
        }
        if (offset != null) {
            sql.append("OFFSET ? ");
            args.add(offset);
            argTypes.add(Types.INTEGER);
        }
    }
}
