package io.arenadata.adcc.common.util;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class TransactionUtil {

    public static final String LABEL_SEPARATOR = "-";

    /**
     * Label that identifies a transaction across the system: its parts joined by "-", e.g.
     * "1668682642-8-3-17-123905213". A missing part shows as "null".
     */
    public static String getLabel(final Integer tmId,
                                  final Integer sessionId,
                                  final Integer backendId,
                                  final Integer lxid,
                                  final Integer cluster) {
        return Stream.of(tmId, sessionId, backendId, lxid, cluster)
                .map(String::valueOf)
                .collect(Collectors.joining(LABEL_SEPARATOR));
    }
}
