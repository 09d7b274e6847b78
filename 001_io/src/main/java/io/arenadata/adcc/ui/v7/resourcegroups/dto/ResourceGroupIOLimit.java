/*
 * One tablespace's I/O limits as strings; the compact constructor turns any null rate into the max
 * marker, so none of the four rates is ever null.
 */
package io.arenadata.adcc.ui.v7.resourcegroups.dto;

import java.util.Objects;

public record ResourceGroupIOLimit(
        String tablespace,
        String wbps,
        String rbps,
        String wiops,
        String riops) {

    public static final String NO_LIMIT_FOR_PROPERTY = "max";

    public ResourceGroupIOLimit {
        wbps = Objects.requireNonNullElse(wbps, NO_LIMIT_FOR_PROPERTY);
        rbps = Objects.requireNonNullElse(rbps, NO_LIMIT_FOR_PROPERTY);
        wiops = Objects.requireNonNullElse(wiops, NO_LIMIT_FOR_PROPERTY);
        riops = Objects.requireNonNullElse(riops, NO_LIMIT_FOR_PROPERTY);
    }
}
