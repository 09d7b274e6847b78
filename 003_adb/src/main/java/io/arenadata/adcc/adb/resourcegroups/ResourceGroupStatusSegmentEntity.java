package io.arenadata.adcc.adb.resourcegroups;

/**
 * Resource group usage on one segment; what it holds depends on the ADB version.
 */
public interface ResourceGroupStatusSegmentEntity {
}
