package io.arenadata.adcc.ui.domains.user.service;

import java.util.Collection;
import java.util.Optional;

/**
 * Password checks of database users, with failed-attempt counting and blocking.
 */
public interface UserSecurityService {

    /**
     * The authorities of the user's role when the password matches; empty for an unknown user.
     */
    Optional<Collection<String>> getRoles(String username, String password);

    void updatePassword(String username, String oldPassword, String newPassword);
}
