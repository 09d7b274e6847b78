/*
 * Filters transaction history lists, adding a history-specific sort column and status list to the
 * shared transaction criteria.
 */
package io.arenadata.adcc.ui.domains.transaction.rest.dto;

import io.arenadata.adcc.ui.domains.transaction.validator.HistoryTransactionSortColumnValidator;
import io.arenadata.adcc.ui.domains.transaction.validator.HistoryTransactionStatusesValidator;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Valid
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TransactionHistoryCriteriaDto extends AbstractTransactionCriteriaDto {

    @Schema(description = "Sorting column name", type = "string")
    @HistoryTransactionSortColumnValidator
    private String sortColumn;

    /**
     * The Lombok getter for this field implements the inherited abstract getStatuses, so the
     * status filter is reachable through the base type.
     */
    @Schema(type = "array")
    @HistoryTransactionStatusesValidator
    private Collection<String> statuses;
}
