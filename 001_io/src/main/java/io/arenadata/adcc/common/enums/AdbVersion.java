package io.arenadata.adcc.common.enums;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Major ADB version of a cluster. The value is the number stored in the cluster's version column.
 */
@Getter
@RequiredArgsConstructor
public enum AdbVersion {
    ADB_6(6),
    ADB_7(7);

    private final int value;
}
