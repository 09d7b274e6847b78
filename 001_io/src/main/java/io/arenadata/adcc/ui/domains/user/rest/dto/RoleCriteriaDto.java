package io.arenadata.adcc.ui.domains.user.rest.dto;

import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;

import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

/**
 * Paging of the roles, which are sorted by role id.
 */
@SuperBuilder
@NoArgsConstructor
public class RoleCriteriaDto extends TableCriteriaDto {

    @Override
    public String getSortColumn() {
        return "roleId";
    }
}
