package io.arenadata.adcc.common.enums.dao;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Status of an application user; stored by name. The value is the readable form written into
 * audit records.
 */
@Getter
@RequiredArgsConstructor
public enum UserStatus {
    ACTIVE("Active"),
    BLOCKED("Blocked"),
    TEMPORARILY_BLOCKED("Temporarily blocked");

    private final String value;
}
