/*
 * Registers a per-cluster system user or rotates its password. A missing user is created with four
 * fixed permissions and the new password; an existing user must present an old password that
 * matches the stored one before the password is replaced.
 */
package io.arenadata.adcc.ui.domains.user.service.impl;

import io.arenadata.adcc.ui.domains.user.dao.SystemUserDao;
import io.arenadata.adcc.ui.domains.user.service.SystemUserService;

import java.util.List;

import lombok.AllArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class SystemUserServiceImpl implements SystemUserService {
    protected static final String SYSTEM_API_CLUSTERS = "system_api_clusters";
    protected static final String MANAGE_ADBM = "manage_adbm";
    protected static final String MANAGE_SETTINGS = "manage_settings";
    protected static final String ADD_AUDIT = "add_audit";
    private final SystemUserDao systemUserDao;
    private final PasswordEncoder passwordEncoder;

    @Override
    public void registerSystemUser(String username, String clusterName, String oldPassword, String newPassword) {
        var systemUser = systemUserDao.get(username, clusterName);
        // Creating the user skips the old-password check, so the first registration for a username
        // and cluster needs only the new password.
        if (systemUser.isEmpty()) {
            systemUserDao.createUser(username, clusterName, newPassword, List.of(SYSTEM_API_CLUSTERS, MANAGE_ADBM, MANAGE_SETTINGS, ADD_AUDIT));
        } else {
            var systemUserEntity = systemUser.get();
            // The emptiness check runs first, so a null old password is rejected here instead of
            // failing on the equals call below.
            if (StringUtils.isEmpty(oldPassword) || !passwordEncoder.matches(oldPassword, systemUserEntity.getPassword())) {
                throw new BadCredentialsException("Bad credentials");
            }
            // An identical new password leaves the stored record untouched.
            if (!oldPassword.equals(newPassword)) {
                systemUserDao.updatePassword(username, clusterName, newPassword);
            }
        }
    }
}
