package io.arenadata.adcc.common.model;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Names under which the applications of the system register in the service registry (Eureka
 * keeps application names upper-case).
 */
@Getter
@RequiredArgsConstructor
public enum ApplicationNames {
    ADCC_UI_SERVER("ADCC-UI"),
    ADCC_SERVER("ADCC-SERVER"),
    ADCC_SCHEDULER("ADCC-SCHEDULER"),
    ADCC_AGENT("ADCC-AGENT"),
    ADCC_MIGRATION("ADCC-MIGRATION"),
    PXF_SERVICE("PXF-SERVICE"),
    ADBM_AGENT("ADBM-AGENT"),
    ADBM_MANAGER("ADBM-MANAGER");

    private final String value;
}
