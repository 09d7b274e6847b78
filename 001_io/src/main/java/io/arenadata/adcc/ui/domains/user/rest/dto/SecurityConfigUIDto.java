/*
 * Password, lockout and session settings. Field initializers supply defaults when the no-argument
 * constructor is used, and the all-arguments constructor replaces every one of them. Each number
 * has its own range, and the class-level custom annotation checks the fields together.
 */
package io.arenadata.adcc.ui.domains.user.rest.dto;

import io.arenadata.adcc.ui.domains.user.validator.SecurityConfigValidator;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@AllArgsConstructor
@NoArgsConstructor
@SecurityConfigValidator
public class SecurityConfigUIDto {

    @Min(4)
    @Max(128)
    @Schema(description = "Minimum password length.", defaultValue = "12")
    private Integer minPwdLen = 12;

    @Min(4)
    @Max(128)
    @Schema(description = "Maximum password length.", defaultValue = "128")
    private Integer maxPwdLen = 128;

    @Min(1)
    @Max(1440)
    @Schema(description = "The period of time for which the user is blocked " +
            "if the number of authorization attempts is exceeded.", defaultValue = "5")
    private Integer userBlockTimeMin = 5;

    @Min(1)
    @Max(5)
    @Schema(description = "The number of authorization attempts, " +
            "exceeding which the user is blocked for a certain period of time.", defaultValue = "5")
    private Integer attemptsLimit = 5;

    @NotNull
    @Schema(description = "Block  option",
            defaultValue = "SELECTED_TIME_PERIOD",
            allowableValues = {"SELECTED_TIME_PERIOD", "PERMANENTLY"})
    private String blockOption;

    /**
     * As a primitive int this field can never be null, and it holds 5 after the no-argument
     * constructor.
     */
    @Min(1)
    @Max(1440)
    @Schema(description = "The period of time (in minutes) " +
            "after which the user session is terminated", defaultValue = "5")
    private int userSessionTimeoutMin = 5;
}
