/*
 * Immutable pair of active and blocked counts, set only through the constructor.
 */
package io.arenadata.adcc.ui.domains.transaction.dao.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class TransactionCounterDaoDto {
    private final int active;
    private final int blocked;
}
