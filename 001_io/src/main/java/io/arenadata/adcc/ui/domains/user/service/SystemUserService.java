package io.arenadata.adcc.ui.domains.user.service;

public interface SystemUserService {

    /**
     * Creates the system user of the cluster, or changes its password when the old one matches.
     */
    void registerSystemUser(String username, String clusterName, String oldPassword, String newPassword);
}
