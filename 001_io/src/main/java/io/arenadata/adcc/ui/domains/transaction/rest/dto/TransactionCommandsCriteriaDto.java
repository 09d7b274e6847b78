/*
 * Carries the request parameters for listing the commands of one transaction, with optional
 * filters on ccnt, text, statuses and sqlId and a validated sort column.
 */
package io.arenadata.adcc.ui.domains.transaction.rest.dto;

import io.arenadata.adcc.common.enums.columns.transaction.TransactionCommandsColumn;
import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.arenadata.adcc.ui.domains.transaction.validator.TransactionCommandStatusesValidator;
import io.arenadata.adcc.ui.domains.transaction.validator.TransactionCommandsSortColumnValidator;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Valid
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
public class TransactionCommandsCriteriaDto extends TableCriteriaDto {

    @Parameter(description = "ccnt value")
    private Integer ccnt;

    @Parameter(description = "text value")
    private String text;
    
    /**
     * allowableValues only documents the list in the OpenAPI schema; the values actually accepted
     * are decided by TransactionCommandStatusesValidator.
     */
    @Parameter(
            description = "Transaction-commands(query) statuses",
            schema = @Schema(allowableValues = {"QUEUED", "RUNNING", "WAITING", "DONE",
                    "CANCELLING", "CANCELLED", "IDLE_TRANSACTION", "ERROR",
                    "UNKNOWN"})
    )
    @TransactionCommandStatusesValidator
    private Set<String> statuses;

    /**
     * The schema lists TransactionCommandsColumn constants for documentation, while the field
     * stays a plain String checked by its validator.
     */
    @Parameter(
            description = "Sorting column name",
            schema = @Schema(type = "string", implementation = TransactionCommandsColumn.class)
    )
    @TransactionCommandsSortColumnValidator
    private String sortColumn;

    /**
     * These four IDs together pick out the transaction and each is required: a null in any one
     * makes bean validation reject the request.
     */
    @NotNull
    @Parameter(required = true, description = "lxid value from query")
    private Integer lxid;

    @NotNull
    @Parameter(required = true, description = "backendId value from query")
    private Integer backendId;

    @NotNull
    @Parameter(required = true, description = "clusterId value from query")
    private Integer clusterId;

    @NotNull
    @Parameter(required = true, description = "tmId value from query")
    private Integer tmId;

    @Schema(description = "Non unique identifier that will be the same for common sql queries " +
            "(inluding essential to the query parts)")
    private Long sqlId;

}
