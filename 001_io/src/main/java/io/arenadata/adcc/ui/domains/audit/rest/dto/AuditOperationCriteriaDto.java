/*
 * Collects the filters and sort column of a request for the audited-operation table, on top of the
 * shared table criteria it extends. Each enum-like string filter carries its own validation
 * annotation, while the free-text filters do not. Only the final fields go into the generated
 * constructor, in declaration order; the time range and the sort column stay out of it and are set
 * afterwards through their setters. Equality, hash code and the string form cover this class's own
 * fields only, not the inherited ones.
 */
package io.arenadata.adcc.ui.domains.audit.rest.dto;

import io.arenadata.adcc.ui.common.rest.dto.DateTimeRangeDto;
import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.arenadata.adcc.ui.domains.audit.validator.AuditOperationApplicationTypeValidator;
import io.arenadata.adcc.ui.domains.audit.validator.AuditOperationObjectTypeValidator;
import io.arenadata.adcc.ui.domains.audit.validator.AuditOperationOperationResultValidator;
import io.arenadata.adcc.ui.domains.audit.validator.AuditOperationOperationTypeValidator;
import io.arenadata.adcc.ui.domains.audit.validator.AuditOperationSortColumnValidator;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * DTO object, data which must be received in a request to get a list of audited operations
 */
@Getter
@ToString
@RequiredArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class AuditOperationCriteriaDto extends TableCriteriaDto {
    @Schema(description = "Type of ADCC auditing application")
    @AuditOperationApplicationTypeValidator
    private final String applicationType;

    @Schema(description = "Name of ADCC audited object")
    private final String objectName;

    @Schema(description = "Name of ADCC audited object type")
    @AuditOperationObjectTypeValidator
    private final String objectType;

    @AuditOperationOperationTypeValidator
    @Schema(description = "The operation type performed on the system")
    private final String operationType;

    @AuditOperationOperationResultValidator
    @Schema(example = "SUCCESS", description = "Enum with operation results")
    private final String operationResult;

    /**
     * Not final, so it is left out of the constructor and stays null until its setter is called.
     */
    @Setter
    @Schema(description = "Timestamp range of the operation time")
    private DateTimeRangeDto operationTimeRange;

    @Schema(description = "User under which the operation was performed")
    private final String username;

    @Schema(description = "Hostname under which the operation was performed")
    private final String hostName;

    @Schema(description = "Filtering by session, full match, case sensitive")
    private final String session;

    /**
     * Like the time range, this is assigned through its setter after construction; the
     * allowableValues list only shapes the published API schema.
     */
    @Parameter(description = "Sorting column",
            schema = @Schema(allowableValues = {"objectName", "objectType", "operationType", "operationResult",
                    "operationTime", "username", "hostName", "session"}))
    @Setter
    @AuditOperationSortColumnValidator
    private String sortColumn;
}
