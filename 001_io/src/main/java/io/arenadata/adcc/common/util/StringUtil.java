package io.arenadata.adcc.common.util;

import java.util.Locale;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class StringUtil {

    /**
     * Hash code of the lower-cased text, so names differing only in case get the same number; used
     * as the cluster id derived from a cluster name. Null gives null.
     */
    public static Integer getHashcodeFromLowerCaseString(final String value) {
        return value == null ? null : value.toLowerCase(Locale.ROOT).hashCode();
    }
}
