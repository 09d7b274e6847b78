package io.arenadata.adcc.common.enums.dao;

/**
 * What happens to a user who exceeds the login attempt limit: a block for the configured period,
 * or a block until an administrator lifts it. Stored by name in the security settings.
 */
public enum UserSecurityBlock {
    SELECTED_TIME_PERIOD,
    PERMANENTLY
}
