/*
 * Describes one audited operation as an immutable value that can be built in code or read from
 * JSON. Jackson is pointed at the Lombok builder, so deserialization calls one builder method per
 * JSON property and then build, with no need for a no-argument constructor or setters.
 */
package io.arenadata.adcc.ui.domains.audit.rest.dto;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import io.arenadata.adcc.common.enums.audit.operation.AuditOperationApplicationType;
import io.arenadata.adcc.common.enums.audit.operation.AuditOperationObjectType;
import io.arenadata.adcc.common.enums.audit.operation.AuditOperationType;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditDiffExternalDto;

import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

/**
 * DTO object, storing information about audit entry
 */
@AllArgsConstructor
@Builder(buildMethodName = "build")
@JsonDeserialize(builder = AuditMessageDto.AuditMessageDtoBuilder.class)
@Getter
public class AuditMessageDto {
    private final AuditOperationApplicationType applicationType;
    private final String userName;
    private final String hostname;
    private final String xForwardedFor;
    private final String session;
    private final AuditOperationType operationType;
    private final LocalDateTime operationTime;
    private final String objectName;
    private final AuditOperationObjectType entity;
    private final List<AuditDiffExternalDto> diffs;

    /**
     * An empty prefix makes Jackson match builder methods named exactly like the fields, such as
     * userName, which is how Lombok names them; Lombok fills this empty class with its generated
     * members.
     */
    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class AuditMessageDtoBuilder { }
}
