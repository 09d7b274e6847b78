package io.arenadata.adcc.common.util;

import java.util.Map;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class QueryUtils {

    /**
     * Tidies a cluster's tag string: surrounding blanks are removed from each key and value and
     * empty tags are dropped, e.g. " app = etl ,, team=dwh " gives "app=etl,team=dwh". Null, or
     * text with no tag left, gives null.
     */
    public static String trimTags(final String tags) {
        final Map<String, String> parsed = MetricUtil.parseTags(tags);
        if (parsed.isEmpty()) {
            return null;
        }
        return parsed.entrySet().stream()
                .map(tag -> tag.getKey() + MetricUtil.TAG_KEY_VALUE_SEPARATOR + tag.getValue())
                .collect(Collectors.joining(MetricUtil.TAG_SEPARATOR));
    }

    /**
     * pg_settings shows boolean settings as on/off, while the GUC API reads and writes them as
     * true/false; other values pass unchanged.
     */
    public static String mapGucValue(final String setting) {
        if ("on".equalsIgnoreCase(setting)) {
            return "true";
        }
        if ("off".equalsIgnoreCase(setting)) {
            return "false";
        }
        return setting;
    }
}
