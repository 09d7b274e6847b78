/*
 * Immutable read model for one audited operation, handed to the UI with a Swagger description on
 * each field. Lombok generates getters, a constructor taking every field in declaration order, and
 * value-based equals and hashCode over all fields. Adjacent String parameters such as username and
 * hostName can be swapped by a caller without a compile error.
 */
package io.arenadata.adcc.ui.domains.audit.rest.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.sql.Timestamp;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.experimental.FieldDefaults;

@Getter
@AllArgsConstructor
@EqualsAndHashCode
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
public class AuditOperationUIDto {
    @Schema(description = "Id of ADCC audited object")
    Long id;

    @Schema(description = "Name of ADCC audited object")
    String objectName;

    @Schema(description = "Name of ADCC audited object type")
    String objectType;

    @Schema(description = "The operation type performed on the system")
    String operationType;

    @Schema(description = "Enum with operation results")
    String operationResult;

    /**
     * Timestamp equality also compares nanoseconds, so two DTOs that differ only below a
     * millisecond are unequal.
     */
    @Schema(description = "Date and time of the operation")
    Timestamp operationTime;

    @Schema(description = "User under which the operation was performed")
    String username;

    @Schema(description = "Hostname under which the operation was performed")
    String hostName;

    @Schema(description = "This is a string containing the IP address of each server through which the request passed")
    String xForwardedFor;

    @Schema(description = "Session during which the operation was performed")
    String session;
}
