/*
 * Request body that identifies one transaction by four Integer keys. Each key carries Jakarta
 * @NotNull, so a missing key fails bean validation. The required flag in the schema only documents
 * this. Lombok @Data supplies accessors, equals, hashCode and toString. The object can be built
 * empty and then set, or all at once with arguments in field order.
 */
package io.arenadata.adcc.ui.domains.transaction.rest.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Valid
public class TransactionIdCriteriaDto {

    @Schema(description = "backendId value from transaction", required = true, type = "integer")
    @NotNull
    private Integer backendId;
    @Schema(description = "lxId value from transaction", required = true, type = "integer")
    @NotNull
    private Integer lxId;
    @Schema(description = "tmId value from transaction", required = true, type = "integer")
    @NotNull
    private Integer tmId;
    @Schema(description = "clusterId value from transaction", required = true, type = "integer")
    @NotNull
    private Integer clusterId;

}
