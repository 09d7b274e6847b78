/*
 * Request body that changes only the role of an existing group mapping.
 */
package io.arenadata.adcc.ui.domains.user.rest.dto.ldap;

import io.arenadata.adcc.ui.domains.user.validator.RoleValidator;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class UpdateLdapGroupMapUIDto {

    @RoleValidator
    private Integer roleId;
}
