/*
 * Builds an SQL filter with one "(cluster_id = ? AND datname IN (?))" clause per map entry, joined
 * by OR, and inserts it into the caller's format string at its %s. setParameters then binds a
 * cluster id and its database collection for each entry, in the map's iteration order. An empty
 * map yields an empty fragment and binds nothing.
 */
package io.arenadata.adcc.metricdb.sessions;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ExportSessionQueryEnricher {
    private final Map<Integer, Collection<String>> clusterDatabasesMap;

    public String buildSql(String query) {
        return String.format(query, getQueryConditions());
    }

    public void setParameters(PreparedStatement ps) throws SQLException {
        int index = 1;
        for (var entry : clusterDatabasesMap.entrySet()) {
            ps.setInt(index++, entry.getKey());
            ps.setObject(index++, entry.getValue());
        }
    }

    /**
     * Counts the positions already bound, two per cluster: 3 clusters use 1 to 6, so the caller's
     * own parameters begin at 7.
     */
    public int getParametersStartIndex() {
        return clusterDatabasesMap.size() * 2;
    }

    private String getQueryConditions() {
        return IntStream.range(0, clusterDatabasesMap.size())
                .mapToObj(clusterIndex -> "(cluster_id = ? AND datname IN (?))")
                .collect(Collectors.joining(" OR "));
    }
}
