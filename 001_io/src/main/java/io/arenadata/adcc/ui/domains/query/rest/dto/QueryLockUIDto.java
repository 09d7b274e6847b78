/*
 * Immutable, builder-made lock entry pairing a mode string with the queries it involves.
 */
package io.arenadata.adcc.ui.domains.query.rest.dto;

import java.util.Collection;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class QueryLockUIDto {

    private final String mode;
    private final Collection<String> queries;
}
