/*
 * Request body that links an LDAP group to a role; Bean Validation rejects it when either field is
 * null, and each field also has its own validator check.
 */
package io.arenadata.adcc.ui.domains.user.rest.dto.ldap;

import io.arenadata.adcc.ui.domains.user.validator.LdapGroupValidator;
import io.arenadata.adcc.ui.domains.user.validator.RoleValidator;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CreateLdapGroupMapUIDto {

    @NotNull
    @LdapGroupValidator
    @Schema(required = true, description = "GroupId from the ldap server")
    private String groupId;

    @NotNull
    @RoleValidator
    @Schema(required = true, description = "RoleId from the ADCC")
    private Integer roleId;
}
