/*
 * Checks user logins and password changes against account status and the lockout policy. Both
 * public methods load the user by username and password, then branch on status: active users go
 * through the password-validity check, temporarily blocked users are first released if their block
 * has run out, and all other statuses are refused. Failed attempts raise a counter kept through
 * UserDao; reaching the configured limit blocks the account, either for a set period or
 * permanently. The security configuration decides which kind of block applies.
 */
package io.arenadata.adcc.ui.domains.user.service.impl;

import io.arenadata.adcc.common.CommonConfiguration;
import io.arenadata.adcc.common.enums.dao.UserSecurityBlock;
import io.arenadata.adcc.common.enums.dao.UserStatus;
import io.arenadata.adcc.ui.common.exception.DisabledWithTimeException;
import io.arenadata.adcc.ui.domains.audit.dao.entity.AuthUserEntity;
import io.arenadata.adcc.ui.domains.user.dao.AdminDao;
import io.arenadata.adcc.ui.domains.user.dao.SecurityConfigDao;
import io.arenadata.adcc.ui.domains.user.dao.UserDao;
import io.arenadata.adcc.ui.domains.user.dao.entity.AbstractUserEntity;
import io.arenadata.adcc.ui.domains.user.dao.entity.SecurityConfEntity;
import io.arenadata.adcc.ui.domains.user.service.UserSecurityService;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Collection;
import java.util.Optional;

import lombok.AllArgsConstructor;

import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.CredentialsExpiredException;
import org.springframework.security.authentication.DisabledException;
import org.springframework.security.core.AuthenticationException;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class UserSecurityServiceImpl implements UserSecurityService {
    private final UserDao userDao;
    private final SecurityConfigDao securityConfigDao;
    private final AdminDao adminDao;


    @Override
    public Optional<Collection<String>> getRoles(final String username, final String password) {
        // An empty lookup result passes through as an empty Optional. valueOf throws for a status
        // string that matches no enum constant.
        return userDao.getAuthEntity(username, password)
                .map(entity -> {
                    var securityConf = securityConfigDao.get();
                    var status = UserStatus.valueOf(entity.getStatus());

                    if (UserStatus.ACTIVE.equals(status)) {
                        return getRolesWithActiveStatus(entity, securityConf);
                    } else if (UserStatus.TEMPORARILY_BLOCKED.equals(status) && checkTemporarilyBlockExpired(entity, securityConf)) {
                        return getRolesWithActiveStatus(entity, securityConf);
                    }

                    throw new DisabledException("Account has been blocked, please contact the administrator");
                });
    }

    @Override
    public void updatePassword(final String username, final String oldPassword, final String newPassword) {
        // The passwords are compared before any lookup, so this check uses no attempt.
        if (oldPassword.equals(newPassword)) {
            throw new IllegalArgumentException("The old and new passwords are the same. Enter a different password");
        }

        // This path does not check the need-password-change flag, so a user who is stopped at
        // login with CredentialsExpiredException can still change the password here.
        userDao.getAuthEntity(username, oldPassword)
                .ifPresentOrElse(
                        entity -> {
                            var securityConf = securityConfigDao.get();
                            var status = UserStatus.valueOf(entity.getStatus());
                            if (UserStatus.ACTIVE.equals(status)) {
                                if (!entity.isValid()) {
                                    throw getInvalidPasswordException(entity, securityConf);
                                }
                                // A false result from the DAO update is reported as an error, and
                                // the user's status and counter are left unchanged.
                                if (!userDao.updatePassword(entity.getUsername(), newPassword)) {
                                    throw new IllegalStateException("Can't change password");
                                }

                            } else if (UserStatus.TEMPORARILY_BLOCKED.equals(status) && checkTemporarilyBlockExpired(entity, securityConf)) {
                                if (!entity.isValid()) {
                                    throw getInvalidPasswordException(entity, securityConf);
                                }
                                if (!userDao.updatePassword(entity.getUsername(), newPassword)) {
                                    throw new IllegalStateException("Can't change password");
                                }

                            } else {
                                throw new DisabledException("Account has been blocked, please contact the administrator");
                            }
                        },

                        () -> {
                            // A failed lookup throws here, without touching any attempt counter.
                            throw new BadCredentialsException("Bad credentials");
                        }

                );
    }

    private Collection<String> getRolesWithActiveStatus(final AuthUserEntity entity,
                                                        final SecurityConfEntity securityConf) {
        // A successful check clears earlier failed attempts before the password-change flag is
        // read, so the counter resets even when the login then fails with
        // CredentialsExpiredException.
        if (entity.isValid()) {
            if (entity.getAttemptCounter() > 0) {
                userDao.resetAttempts(entity.getUsername());
            }
            if (entity.isNeedPwdChange()) {
                throw new CredentialsExpiredException("Password change required");
            } else {
                return Arrays.asList(adminDao.getRole(entity.getRoleId()).getAuthorities());
            }
        } else {
            throw getInvalidPasswordException(entity, securityConf);
        }
    }
    private AuthenticationException getInvalidPasswordException(final AbstractUserEntity entity,
                                                                final SecurityConfEntity securityConf) {
        // The attempt being handled is counted in. With a limit of 5 and a counter of 3, 4 < 5, so
        // the counter is incremented and the message says 1 attempt left (5 - 1 - 3). With a
        // counter of 4, 5 >= 5 and the account is blocked. The exception is returned, not thrown,
        // and callers throw it.
        if (entity.getAttemptCounter() + 1 >= securityConf.getAttemptsLimit()) {
            if (UserSecurityBlock.SELECTED_TIME_PERIOD.name().equals(securityConf.getBlockOption())) {
                userDao.updateStatus(entity.getUsername(), UserStatus.TEMPORARILY_BLOCKED);
                // The block length goes in milliseconds: 15 minutes gives 15 * 60 * 1000 = 900000.
                return new DisabledWithTimeException("The number of login attempts exceeded. The account was temporarily blocked.",
                        securityConf.getUserBlockTimeMin() * 60 * 1000L);
            } else {
                userDao.updateStatus(entity.getUsername(), UserStatus.BLOCKED);
                return new DisabledException("The number of login attempts exceeded, the account is blocked, please contact the administrator");
            }
        } else {
            userDao.incrAttempts(entity.getUsername());
            return new BadCredentialsException(
                    String.format("Bad credentials, %d attempts left",
                            securityConf.getAttemptsLimit() - 1 - entity.getAttemptCounter()));
        }
    }

    private boolean checkTemporarilyBlockExpired(final AuthUserEntity entity,
                                                 final SecurityConfEntity securityConf) {
        // If the policy is now permanent, a temporarily blocked account is escalated to BLOCKED
        // rather than released.
        if (UserSecurityBlock.PERMANENTLY.name().equals(securityConf.getBlockOption())) {
            userDao.updateStatus(entity.getUsername(), UserStatus.BLOCKED);
            throw new DisabledException("Account has been blocked, please contact the administrator");
        } else if (UserSecurityBlock.SELECTED_TIME_PERIOD.name().equals(securityConf.getBlockOption())) {
            // A missing status-change date counts as zero remaining time and releases the account
            // at once.
            var blockedTime = Optional.ofNullable(entity.getStatusChangeDate())
                    .map(Timestamp::toLocalDateTime)
                    .map(date -> getBlockedTime(entity.getStatusChangeDate().toLocalDateTime(),
                            securityConf.getUserBlockTimeMin()))
                    .orElse(0L);
            if (blockedTime > 0) {
                throw new DisabledWithTimeException("The account is temporarily blocked.", blockedTime);
            } else {
                userDao.updateStatus(entity.getUsername(), UserStatus.ACTIVE);
                if (entity.getAttemptCounter() > 0) {
                    userDao.resetAttempts(entity.getUsername());
                    // The in-memory counter is also zeroed, so a wrong password right after
                    // release counts from zero in getInvalidPasswordException.
                    entity.setAttemptCounter(0);
                }
                return true;
            }
        } else {
            throw new AuthenticationServiceException(
                    String.format("Block option: %s is not supported", securityConf.getBlockOption())
            );
        }
    }

    /**
     * Gives the milliseconds left until the block ends, negative once it has passed. With a change
     * at 10:00, a 30-minute block and the time now 10:20, the result is 600000; at 10:40 it is
     * -600000.
     */
    private long getBlockedTime(final LocalDateTime statusChangeDate, int userBlockTimeMin) {
        return LocalDateTime.now(CommonConfiguration.SYSTEM_CLOCK)
                .until(statusChangeDate.plusMinutes(userBlockTimeMin), ChronoUnit.MILLIS);
    }
}
