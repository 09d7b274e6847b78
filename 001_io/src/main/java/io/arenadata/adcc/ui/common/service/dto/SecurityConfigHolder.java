package io.arenadata.adcc.ui.common.service.dto;

import io.arenadata.adcc.ui.domains.user.service.dto.SecurityConfigDto;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The security settings in force, shared between the admin service that changes them and the
 * session listener that applies the session timeout to new sessions.
 */
public class SecurityConfigHolder {
    private final AtomicReference<SecurityConfigDto> config;

    public SecurityConfigHolder(final SecurityConfigDto config) {
        this.config = new AtomicReference<>(config);
    }

    public SecurityConfigDto get() {
        return config.get();
    }

    public void set(final SecurityConfigDto config) {
        this.config.set(config);
    }
}
