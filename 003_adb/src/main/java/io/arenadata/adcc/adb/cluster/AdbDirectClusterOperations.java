package io.arenadata.adcc.adb.cluster;

import io.arenadata.adcc.common.enums.AdbVersion;

import java.util.Arrays;
import java.util.Collection;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Operations on a cluster reached directly through its connection, before or apart from its
 * registration. Closing releases the connection.
 */
public interface AdbDirectClusterOperations extends AutoCloseable {
    /**
     * Finds the major version in version() output such as "PostgreSQL 12.12 (Greenplum Database
     * 7.1.0 build ...)".
     */
    Pattern ADB_MAJOR_VERSION = Pattern.compile("Greenplum Database (\\d+)\\.");

    String getClusterVersion();

    Collection<SegmentEntity> getClusterTopology();

    Collection<String> fetchClusterDatabases();

    /**
     * The name is in regprocedure form, with argument types, e.g. "f(integer)".
     */
    boolean isClusterFunctionExisted(String name);

    /**
     * Empty when the version text names no Greenplum major version, or one with no AdbVersion.
     */
    default Optional<AdbVersion> getAdbVersion() {
        Matcher matcher = ADB_MAJOR_VERSION.matcher(String.valueOf(getClusterVersion()));
        if (!matcher.find()) {
            return Optional.empty();
        }
        int major = Integer.parseInt(matcher.group(1));
        return Arrays.stream(AdbVersion.values())
            .filter(version -> version.getValue() == major)
            .findFirst();
    }
}
