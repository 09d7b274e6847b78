/*
 * Spring component implementing SecurityConfigMapper through the SecurityConfigDto builder. The
 * entity method copies seven fields one to one. The UI method copies only the non-null DTO fields,
 * except userSessionTimeoutMin, upper-cases blockOption and takes type from its own argument.
 */
package io.arenadata.adcc.ui.domains.user.mapper;

import io.arenadata.adcc.ui.domains.user.dao.entity.SecurityConfEntity;
import io.arenadata.adcc.ui.domains.user.rest.dto.SecurityConfigUIDto;
import io.arenadata.adcc.ui.domains.user.service.dto.SecurityConfigDto;

import org.springframework.stereotype.Component;

@Component
public class SecurityConfigMapperImpl implements SecurityConfigMapper {

    @Override
    public SecurityConfigDto toSecurityConfigDto(SecurityConfEntity entity) {
        // A null entity gives null, not an empty DTO.
        if (entity == null) {
            return null;
        }

        SecurityConfigDto.SecurityConfigDtoBuilder securityConfigDto = SecurityConfigDto.builder();

        securityConfigDto.type( entity.getType() );
        securityConfigDto.minPwdLen( entity.getMinPwdLen() );
        securityConfigDto.maxPwdLen( entity.getMaxPwdLen() );
        securityConfigDto.userBlockTimeMin( entity.getUserBlockTimeMin() );
        securityConfigDto.attemptsLimit( entity.getAttemptsLimit() );
        securityConfigDto.blockOption( entity.getBlockOption() );
        securityConfigDto.userSessionTimeoutMin( entity.getUserSessionTimeoutMin() );

        return securityConfigDto.build();
    }

    @Override
    public SecurityConfigDto toSecurityConfigDto(String type, SecurityConfigUIDto dto) {
        // Null only when both inputs are null; a type with a null dto yields a DTO where only type
        // is set.
        if (type == null && dto == null) {
            return null;
        }

        SecurityConfigDto.SecurityConfigDtoBuilder securityConfigDto = SecurityConfigDto.builder();

        if (dto != null) {
            // A null field is left unset on the builder rather than set explicitly.
            if (dto.getMinPwdLen() != null) {
                securityConfigDto.minPwdLen( dto.getMinPwdLen() );
            }
            if (dto.getMaxPwdLen() != null) {
                securityConfigDto.maxPwdLen( dto.getMaxPwdLen() );
            }
            if (dto.getUserBlockTimeMin() != null) {
                securityConfigDto.userBlockTimeMin( dto.getUserBlockTimeMin() );
            }
            if (dto.getAttemptsLimit() != null) {
                securityConfigDto.attemptsLimit( dto.getAttemptsLimit() );
            }
            // Stored upper-cased by the DAO, so the held copy is upper-cased the same way.
            if (dto.getBlockOption() != null) {
                // toUpperCase() with no argument uses the default locale, e.g. "abc" becomes
                // "ABC".
                securityConfigDto.blockOption( dto.getBlockOption().toUpperCase() );
            }
            // Unlike the fields above, this one is copied without a null check.
            securityConfigDto.userSessionTimeoutMin( dto.getUserSessionTimeoutMin() );
        }
        // Set after the dto fields, whether or not dto is null.
        securityConfigDto.type( type );

        return securityConfigDto.build();
    }
}
