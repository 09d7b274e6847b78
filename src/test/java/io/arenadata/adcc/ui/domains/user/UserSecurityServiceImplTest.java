/*
 * Unit tests for the login and password-change rules of UserSecurityServiceImpl, built directly on
 * Mockito mocks of its three DAOs with no Spring context. The user helper stubs
 * userDao.getAuthEntity with an entity of a chosen status, password validity, failed-attempt count
 * and status change time. The config helper stubs a security config allowing 3 attempts and a
 * 15-minute block under a chosen block option. Each test stubs both, calls getRoles or
 * updatePassword, and then checks the roles returned or the exception thrown, plus which DAO
 * writes were or were not made.
 */
package io.arenadata.adcc.ui.domains.user;

import io.arenadata.adcc.common.CommonConfiguration;
import io.arenadata.adcc.common.enums.dao.UserSecurityBlock;
import io.arenadata.adcc.common.enums.dao.UserStatus;
import io.arenadata.adcc.ui.common.exception.DisabledWithTimeException;
import io.arenadata.adcc.ui.domains.audit.dao.entity.AuthUserEntity;
import io.arenadata.adcc.ui.domains.user.dao.AdminDao;
import io.arenadata.adcc.ui.domains.user.dao.SecurityConfigDao;
import io.arenadata.adcc.ui.domains.user.dao.UserDao;
import io.arenadata.adcc.ui.domains.user.dao.entity.RoleEntity;
import io.arenadata.adcc.ui.domains.user.dao.entity.SecurityConfEntity;
import io.arenadata.adcc.ui.domains.user.service.impl.UserSecurityServiceImpl;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.CredentialsExpiredException;
import org.springframework.security.authentication.DisabledException;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

class UserSecurityServiceImplTest {
    /**
     * The service is called with this exact pair, because getAuthEntity is only stubbed for USER
     * with PASSWORD; any other pair falls through to the mock's default.
     */
    private static final String USER = "analyst";
    private static final String PASSWORD = "secret";

    private final UserDao userDao = mock(UserDao.class);
    private final SecurityConfigDao securityConfigDao = mock(SecurityConfigDao.class);
    private final AdminDao adminDao = mock(AdminDao.class);
    private final UserSecurityServiceImpl service = new UserSecurityServiceImpl(userDao, securityConfigDao, adminDao);

    @BeforeEach
    void setUp() {
        // Role 2 matches the roleId the user helper sets, so a successful login yields exactly the
        // authority "manage_users".
        RoleEntity role = mock(RoleEntity.class);
        when(role.getAuthorities()).thenReturn(new String[]{"manage_users"});
        when(adminDao.getRole(2)).thenReturn(role);
    }

    /**
     * Each call replaces the getAuthEntity stub, so later calls in one test override earlier
     * users. The returned entity is the very object the stub hands out, so setters called on it
     * afterwards (as with setNeedPwdChange) are seen by the service.
     */
    private AuthUserEntity user(UserStatus status, boolean valid, int attempts, LocalDateTime statusChanged) {
        AuthUserEntity entity = new AuthUserEntity();
        entity.setUsername(USER);
        entity.setRoleId(2);
        entity.setStatus(status.name());
        entity.setValid(valid);
        entity.setAttemptCounter(attempts);
        // A null time leaves the status change date unset for users with no block in progress.
        entity.setStatusChangeDate(statusChanged == null ? null : Timestamp.valueOf(statusChanged));
        when(userDao.getAuthEntity(USER, PASSWORD)).thenReturn(Optional.of(entity));
        return entity;
    }

    /**
     * The option is taken as a plain string so a test can also feed a value outside
     * UserSecurityBlock, such as "FOREVER".
     */
    private void config(String blockOption) {
        SecurityConfEntity conf = mock(SecurityConfEntity.class);
        when(conf.getAttemptsLimit()).thenReturn(3);
        when(conf.getUserBlockTimeMin()).thenReturn(15);
        when(conf.getBlockOption()).thenReturn(blockOption);
        when(securityConfigDao.get()).thenReturn(conf);
    }

    /**
     * Block ages are measured on CommonConfiguration.SYSTEM_CLOCK, not on the default system zone.
     */
    private static LocalDateTime now() {
        return LocalDateTime.now(CommonConfiguration.SYSTEM_CLOCK);
    }

    @Test
    void activeUserGetsRolesOrCountsFailures() {
        config(UserSecurityBlock.SELECTED_TIME_PERIOD.name());
        user(UserStatus.ACTIVE, true, 1, null);
        // A correct password with one earlier failure returns the role's authorities and clears
        // the counter.
        assertThat(service.getRoles(USER, PASSWORD)).contains(List.of("manage_users"));
        verify(userDao).resetAttempts(USER);

        // First failure with a limit of 3: 3 minus (0 + 1) leaves 2 attempts, as the message
        // states.
        user(UserStatus.ACTIVE, false, 0, null);
        assertThatThrownBy(() -> service.getRoles(USER, PASSWORD))
                .isInstanceOf(BadCredentialsException.class).hasMessage("Bad credentials, 2 attempts left");
        verify(userDao).incrAttempts(USER);

        // A correct password still fails while the entity demands a password change.
        user(UserStatus.ACTIVE, true, 0, null).setNeedPwdChange(true);
        assertThatThrownBy(() -> service.getRoles(USER, PASSWORD)).isInstanceOf(CredentialsExpiredException.class);

        // An unknown user gives an empty result instead of an exception.
        when(userDao.getAuthEntity("nobody", PASSWORD)).thenReturn(Optional.empty());
        assertThat(service.getRoles("nobody", PASSWORD)).isEmpty();
    }

    @Test
    void lastFailedAttemptBlocksForTheConfiguredTime() {
        config(UserSecurityBlock.SELECTED_TIME_PERIOD.name());
        // Two earlier failures plus this one reach the limit of 3, so the user is blocked for 15 ×
        // 60 × 1000 = 900000 ms instead of having the counter raised.
        user(UserStatus.ACTIVE, false, 2, null);
        assertThatThrownBy(() -> service.getRoles(USER, PASSWORD))
                .isInstanceOfSatisfying(DisabledWithTimeException.class,
                        e -> assertThat(e.getBlockedTime()).isEqualTo(15 * 60 * 1000L));
        verify(userDao).updateStatus(USER, UserStatus.TEMPORARILY_BLOCKED);
        verify(userDao, never()).incrAttempts(anyString());
    }

    @Test
    void lastFailedAttemptBlocksPermanently() {
        config(UserSecurityBlock.PERMANENTLY.name());
        user(UserStatus.ACTIVE, false, 2, null);
        // With the permanent option, the exact DisabledException is thrown, not the timed
        // subclass.
        assertThatThrownBy(() -> service.getRoles(USER, PASSWORD)).isExactlyInstanceOf(DisabledException.class);
        verify(userDao).updateStatus(USER, UserStatus.BLOCKED);
    }

    @Test
    void temporaryBlockStillRunningReportsTimeLeft() {
        config(UserSecurityBlock.SELECTED_TIME_PERIOD.name());
        // Blocked 5 minutes into a 15-minute block leaves about 10 minutes. The range of 540000 to
        // 600000 ms allows for the time the test itself takes.
        user(UserStatus.TEMPORARILY_BLOCKED, true, 3, now().minusMinutes(5));
        assertThatThrownBy(() -> service.getRoles(USER, PASSWORD))
                .isInstanceOfSatisfying(DisabledWithTimeException.class,
                        e -> assertThat(e.getBlockedTime()).isBetween(9 * 60 * 1000L, 10 * 60 * 1000L));
        verify(userDao, never()).updateStatus(anyString(), any());
    }

    @Test
    void expiredTemporaryBlockUnblocksAndRestartsTheCount() {
        config(UserSecurityBlock.SELECTED_TIME_PERIOD.name());
        // 20 minutes exceeds the 15-minute block, so the user is set back to ACTIVE, the counter
        // is reset and the login succeeds.
        user(UserStatus.TEMPORARILY_BLOCKED, true, 3, now().minusMinutes(20));
        assertThat(service.getRoles(USER, PASSWORD)).contains(List.of("manage_users"));
        verify(userDao).updateStatus(USER, UserStatus.ACTIVE);
        verify(userDao).resetAttempts(USER);

        // A wrong password right after the unblock counts from zero instead of blocking again.
        user(UserStatus.TEMPORARILY_BLOCKED, false, 3, now().minusMinutes(20));
        assertThatThrownBy(() -> service.getRoles(USER, PASSWORD))
                .isInstanceOf(BadCredentialsException.class).hasMessage("Bad credentials, 2 attempts left");
    }

    @Test
    void temporaryBlockBecomesPermanentOrUnsupported() {
        config(UserSecurityBlock.PERMANENTLY.name());
        // Once a temporary block has run out under the permanent option, the user is turned into
        // BLOCKED instead of being freed.
        user(UserStatus.TEMPORARILY_BLOCKED, true, 3, now().minusMinutes(20));
        assertThatThrownBy(() -> service.getRoles(USER, PASSWORD)).isExactlyInstanceOf(DisabledException.class);
        verify(userDao).updateStatus(USER, UserStatus.BLOCKED);

        // The user stub from above still applies; a block option the service does not recognise
        // ends in AuthenticationServiceException.
        config("FOREVER");
        assertThatThrownBy(() -> service.getRoles(USER, PASSWORD)).isInstanceOf(AuthenticationServiceException.class);
    }

    @Test
    void blockedUserIsRefused() {
        config(UserSecurityBlock.SELECTED_TIME_PERIOD.name());
        // A permanently blocked user is refused both for login and for a password change, and no
        // password is ever written.
        user(UserStatus.BLOCKED, true, 0, null);
        assertThatThrownBy(() -> service.getRoles(USER, PASSWORD)).isExactlyInstanceOf(DisabledException.class);
        assertThatThrownBy(() -> service.updatePassword(USER, PASSWORD, "another"))
                .isExactlyInstanceOf(DisabledException.class);
        verify(userDao, never()).updatePassword(anyString(), anyString());
    }

    @Test
    void passwordChangeChecksTheOldPassword() {
        config(UserSecurityBlock.SELECTED_TIME_PERIOD.name());
        // An equal old and new password is rejected with IllegalArgumentException while no user
        // entity is stubbed yet.
        assertThatThrownBy(() -> service.updatePassword(USER, PASSWORD, PASSWORD))
                .isInstanceOf(IllegalArgumentException.class);

        // A wrong old password counts as a failed attempt, just as a failed login does.
        user(UserStatus.ACTIVE, false, 0, null);
        assertThatThrownBy(() -> service.updatePassword(USER, PASSWORD, "another"))
                .isInstanceOf(BadCredentialsException.class);
        verify(userDao).incrAttempts(USER);

        // After an expired block the old password is still checked, counting from zero.
        user(UserStatus.TEMPORARILY_BLOCKED, false, 3, now().minusMinutes(20));
        assertThatThrownBy(() -> service.updatePassword(USER, PASSWORD, "another"))
                .isInstanceOf(BadCredentialsException.class).hasMessage("Bad credentials, 2 attempts left");
        // Checked across the whole test so far: no failed case reached a password write.
        verify(userDao, never()).updatePassword(anyString(), anyString());

        // The old password is right and the block has run out, so the change goes through; the DAO
        // stub returns true so the write reports success.
        user(UserStatus.TEMPORARILY_BLOCKED, true, 3, now().minusMinutes(20));
        when(userDao.updatePassword(USER, "another")).thenReturn(true);
        service.updatePassword(USER, PASSWORD, "another");
        verify(userDao).updatePassword(USER, "another");
    }
}
