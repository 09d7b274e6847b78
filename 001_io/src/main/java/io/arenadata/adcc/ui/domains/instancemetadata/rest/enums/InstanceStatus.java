package io.arenadata.adcc.ui.domains.instancemetadata.rest.enums;

/**
 * Whether a component is registered and running.
 */
public enum InstanceStatus {
    UP,
    DOWN
}
