/*
 * Before-and-after shape like AuditDiffDto, but the field is named by a plain string.
 */
package io.arenadata.adcc.ui.domains.audit.dao.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@NoArgsConstructor
@AllArgsConstructor
public class AuditDiffExternalDto {
    private String name;
    private Object oldValue;
    private Object newValue;
}
