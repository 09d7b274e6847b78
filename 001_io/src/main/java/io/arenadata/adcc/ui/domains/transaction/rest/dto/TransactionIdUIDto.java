/*
 * Immutable wrapper exposing a single primitive transaction id through getId.
 */
package io.arenadata.adcc.ui.domains.transaction.rest.dto;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class TransactionIdUIDto {
    private final long id;
}
