/*
 * Immutable response holding one primitive long counter, which can never be null.
 */
package io.arenadata.adcc.ui.domains.query.rest.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class QueryCountersUIDto {

    private final long running;
}
