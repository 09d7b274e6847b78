package io.arenadata.adcc.ui.domains.migration.service;

import io.arenadata.adcc.ui.domains.migration.dto.UpdateRequestDto;

/**
 * Client of the migration service, which brings the metric export database up to date.
 */
public interface MigrationClient {

    void update(UpdateRequestDto request);
}
