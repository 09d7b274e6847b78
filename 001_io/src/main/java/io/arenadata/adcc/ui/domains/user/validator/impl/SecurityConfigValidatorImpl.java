/*
 * Implements the class-level constraint by checking the whole SecurityConfigUIDto at once. A
 * single request can therefore get both the length error and the block-option error.
 */
package io.arenadata.adcc.ui.domains.user.validator.impl;

import io.arenadata.adcc.common.enums.dao.UserSecurityBlock;
import io.arenadata.adcc.ui.domains.user.rest.dto.SecurityConfigUIDto;
import io.arenadata.adcc.ui.domains.user.validator.SecurityConfigValidator;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The block option may come in any letter case, since the DAO upper-cases it before storing.
 * Every failed rule becomes its own violation.
 */
public class SecurityConfigValidatorImpl implements ConstraintValidator<SecurityConfigValidator, SecurityConfigUIDto> {

    @Override
    public boolean isValid(final SecurityConfigUIDto dto, final ConstraintValidatorContext constraintValidatorContext) {
        // A null DTO passes.
        if (dto == null) {
            return true;
        }
        List<String> errors = new ArrayList<>();
        // The length rule needs both bounds and is skipped when either is null. Equal values, such
        // as 8 and 8, pass.
        if (dto.getMinPwdLen() != null && dto.getMaxPwdLen() != null && dto.getMinPwdLen() > dto.getMaxPwdLen()) {
            errors.add("Minimum password length must not be greater than maximum password length");
        }
        // Each UserSecurityBlock name is compared with equalsIgnoreCase, so "lock" and "LOCK"
        // would be treated the same.
        if (dto.getBlockOption() != null && Arrays.stream(UserSecurityBlock.values())
                .noneMatch(option -> option.name().equalsIgnoreCase(dto.getBlockOption()))) {
            // The allowed names are built from the enum and joined with ", ", so the message stays
            // in step with the constants.
            errors.add("Block option must be one of " + Arrays.stream(UserSecurityBlock.values())
                    .map(Enum::name).collect(Collectors.joining(", ")));
        }
        if (errors.isEmpty()) {
            return true;
        }
        // The default is disabled only when a rule has failed, so the generic message never
        // appears next to the specific ones.
        constraintValidatorContext.disableDefaultConstraintViolation();
        errors.forEach(error -> constraintValidatorContext.buildConstraintViolationWithTemplate(error)
                .addConstraintViolation());
        return false;
    }
}
