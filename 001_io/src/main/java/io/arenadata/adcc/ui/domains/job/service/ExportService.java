package io.arenadata.adcc.ui.domains.job.service;

import io.arenadata.adcc.ui.domains.job.rest.dto.ExportJobInfoUIDto;
import io.arenadata.adcc.ui.domains.job.rest.dto.ExportPolicyUIDto;

import java.util.Collection;

/**
 * The scheduler's metric export job and the export database it writes to.
 */
public interface ExportService {

    ExportJobInfoUIDto getPolicy();

    void setPolicy(ExportPolicyUIDto policy);

    void migration();

    void setExportDatabases(int clusterId, Collection<String> databases);

    void disable();
}
