package io.arenadata.adcc.ui.common.exception;

import lombok.Getter;

import org.springframework.security.authentication.DisabledException;

/**
 * Login refused because the account is blocked for a while; blockedTime is the time left in
 * milliseconds, which the authentication entry point returns as "wait".
 */
@Getter
public class DisabledWithTimeException extends DisabledException {
    private final long blockedTime;

    public DisabledWithTimeException(final String message, final long blockedTime) {
        super(message);
        this.blockedTime = blockedTime;
    }
}
