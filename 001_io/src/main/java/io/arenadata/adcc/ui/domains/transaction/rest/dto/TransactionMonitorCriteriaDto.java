/*
 * Monitor filter criteria that add a sort column and a status collection to the inherited
 * criteria. Each of the two fields is checked by its own custom validation annotation.
 */
package io.arenadata.adcc.ui.domains.transaction.rest.dto;

import io.arenadata.adcc.ui.domains.transaction.validator.MonitorTransactionStatusesValidator;
import io.arenadata.adcc.ui.domains.transaction.validator.TransactionMonitorSortColumnValidator;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Equality includes the superclass state because of callSuper. The generated toString and all-args
 * constructor cover only this class's two fields, in declaration order.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
@Valid
public class TransactionMonitorCriteriaDto extends AbstractTransactionCriteriaDto {

    @TransactionMonitorSortColumnValidator
    @Schema(description = "Sorting column name", type = "string")
    private String sortColumn;
    @Schema(type = "array")
    @MonitorTransactionStatusesValidator
    private Collection<String> statuses;
}
