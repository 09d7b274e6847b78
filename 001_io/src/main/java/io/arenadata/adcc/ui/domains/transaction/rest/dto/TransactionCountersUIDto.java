/*
 * Reports the number of active transactions; @Data generates a constructor taking it.
 */
package io.arenadata.adcc.ui.domains.transaction.rest.dto;

import lombok.Data;

@Data
public class TransactionCountersUIDto {

    private final Integer active;
}
