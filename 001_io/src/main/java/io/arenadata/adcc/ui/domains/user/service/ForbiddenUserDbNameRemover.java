package io.arenadata.adcc.ui.domains.user.service;

/**
 * Drops the forbidden databases stored for a cluster, e.g. when the cluster is removed.
 */
public interface ForbiddenUserDbNameRemover {

    void removeByClusterId(int clusterId);
}
