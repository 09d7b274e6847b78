package io.arenadata.adcc.ui.domains.user.dao;

import io.arenadata.adcc.ui.domains.user.dao.entity.SecurityConfEntity;
import io.arenadata.adcc.ui.domains.user.rest.dto.SecurityConfigUIDto;

/**
 * The single row of security settings.
 */
public interface SecurityConfigDao {

    SecurityConfEntity get();

    /**
     * True when the row was updated.
     */
    boolean set(SecurityConfigUIDto dto);
}
