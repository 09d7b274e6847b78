/*
 * Carries a fixed set of security settings, created by builder or constructor and read through
 * getters.
 */
package io.arenadata.adcc.ui.domains.user.service.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

/**
 * The all-args constructor takes fields in declaration order, so reordering fields changes its
 * parameter list.
 */
@Getter
@Builder
@AllArgsConstructor
public class SecurityConfigDto {
    private final String type;
    private final int minPwdLen;
    private final int maxPwdLen;
    private final int userBlockTimeMin;
    private final int attemptsLimit;
    private final String blockOption;
    private final int userSessionTimeoutMin;
}
