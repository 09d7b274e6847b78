/*
 * Records one changed field in an audit entry: which field it is, with its value before and after
 * the change.
 */
package io.arenadata.adcc.ui.domains.audit.dao.dto;

import io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.extern.jackson.Jacksonized;

@Builder
@Jacksonized
@Getter
@NoArgsConstructor
@AllArgsConstructor
public class AuditDiffDto {
    private AuditOperationFields name;
    private Object oldValue;
    private Object newValue;
}
