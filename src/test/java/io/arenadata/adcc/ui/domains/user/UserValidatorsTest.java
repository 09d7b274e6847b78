/*
 * The DAO-backed validators get the test's mocks through a factory that looks up their class in
 * the injected map and hands every other validator class to Hibernate Validator's own factory. The
 * constructor stubs the stored state: role 2 exists, the username "existing" is taken, only
 * MAPPED_GROUP already has a role mapping, only LDAP_GROUP is found in the directory, and
 * passwords must be 6 to 10 characters. The invalid and messages helpers reduce the violations to
 * sets of property paths or messages, so each test compares whole sets.
 */
package io.arenadata.adcc.ui.domains.user;

import io.arenadata.adcc.ui.domains.user.dao.AdminDao;
import io.arenadata.adcc.ui.domains.user.dao.SecurityConfigDao;
import io.arenadata.adcc.ui.domains.user.dao.UserDao;
import io.arenadata.adcc.ui.domains.user.dao.entity.LdapGroupEntity;
import io.arenadata.adcc.ui.domains.user.dao.entity.RoleEntity;
import io.arenadata.adcc.ui.domains.user.dao.entity.SecurityConfEntity;
import io.arenadata.adcc.ui.domains.user.dao.entity.UserEntity;
import io.arenadata.adcc.ui.domains.user.rest.dto.CreateRequestUserDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.SecurityConfigUIDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.UserCriteriaDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.ldap.CreateLdapGroupMapUIDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.ldap.LdapCriteriaDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.session.UserSessionCriteriaDto;
import io.arenadata.adcc.ui.domains.user.service.LdapService;
import io.arenadata.adcc.ui.domains.user.service.dto.LdapGroupDto;
import io.arenadata.adcc.ui.domains.user.validator.impl.CheckExistsUserValidatorImpl;
import io.arenadata.adcc.ui.domains.user.validator.impl.LdapGroupValidatorImpl;
import io.arenadata.adcc.ui.domains.user.validator.impl.RoleValidatorImpl;
import io.arenadata.adcc.ui.domains.user.validator.impl.UserPasswordValidatorImpl;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorFactory;
import jakarta.validation.ConstraintViolation;
import jakarta.validation.Validation;
import jakarta.validation.Validator;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.hibernate.validator.internal.engine.constraintvalidation.ConstraintValidatorFactoryImpl;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * Runs the constraints through a real validator; the validators that read stored data get mocked
 * DAOs.
 */
class UserValidatorsTest {
    /**
     * Fresh random ids for each run; one stands for an already mapped group and the other for a
     * group the directory search returns.
     */
    private static final UUID MAPPED_GROUP = UUID.randomUUID();
    private static final UUID LDAP_GROUP = UUID.randomUUID();

    private final AdminDao adminDao = mock(AdminDao.class);
    private final UserDao userDao = mock(UserDao.class);
    private final LdapService ldapService = mock(LdapService.class);
    private final SecurityConfigDao securityConfigDao = mock(SecurityConfigDao.class);

    /**
     * Each supplier builds a new validator on every request, capturing the mocks of this test
     * instance.
     */
    private final Map<Class<?>, Supplier<ConstraintValidator<?, ?>>> injected = Map.of(
            RoleValidatorImpl.class, () -> new RoleValidatorImpl(adminDao),
            CheckExistsUserValidatorImpl.class, () -> new CheckExistsUserValidatorImpl(userDao),
            LdapGroupValidatorImpl.class, () -> new LdapGroupValidatorImpl(ldapService, adminDao),
            UserPasswordValidatorImpl.class, () -> new UserPasswordValidatorImpl(securityConfigDao));

    /**
     * The factory is only asked for validators when validate runs, so the stubs set in the
     * constructor are in place before any validator reads the mocks.
     */
    private final Validator validator = Validation.byDefaultProvider().configure()
            .constraintValidatorFactory(new ConstraintValidatorFactory() {
                // Hibernate Validator's default factory, which builds validators that need no
                // injected dependencies.
                private final ConstraintValidatorFactory plain = new ConstraintValidatorFactoryImpl();

                @Override
                public <T extends ConstraintValidator<?, ?>> T getInstance(Class<T> key) {
                    // The cast checks that the supplied instance really has the requested type.
                    return injected.containsKey(key) ? key.cast(injected.get(key).get()) : plain.getInstance(key);
                }

                // Instances are not pooled or closed, so nothing needs releasing.
                @Override
                public void releaseInstance(ConstraintValidator<?, ?> instance) {
                }
            })
            .buildValidatorFactory().getValidator();

    UserValidatorsTest() {
        // Any role id other than 2 gets the mock's null, so ids such as 7 and 9 fail
        // RoleValidatorImpl.
        when(adminDao.getRole(2)).thenReturn(mock(RoleEntity.class));
        when(userDao.get("existing")).thenReturn(Optional.of(new UserEntity()));
        // The catch-all stub must come first: Mockito lets the later, more specific stub for
        // MAPPED_GROUP win.
        when(adminDao.getLdapGroup(any())).thenReturn(Optional.empty());
        when(adminDao.getLdapGroup(MAPPED_GROUP)).thenReturn(Optional.of(new LdapGroupEntity()));
        // Same order: an empty directory answer in general, one group only when the criteria name
        // LDAP_GROUP.
        when(ldapService.getGroups(any())).thenReturn(List.of());
        when(ldapService.getGroups(argThatGroupId(LDAP_GROUP)))
                .thenReturn(List.of(LdapGroupDto.builder().groupId(LDAP_GROUP).groupName("g").build()));
        SecurityConfEntity conf = mock(SecurityConfEntity.class);
        when(conf.getMinPwdLen()).thenReturn(6);
        when(conf.getMaxPwdLen()).thenReturn(10);
        when(securityConfigDao.get()).thenReturn(conf);
    }

    private static LdapCriteriaDto argThatGroupId(UUID id) {
        // argThat registers the matcher and itself returns null. The null check keeps the matcher
        // false for a null argument.
        return argThat(dto -> dto != null && id.toString().equals(dto.getGroupId()));
    }

    /**
     * A set, so several violations on one field, such as two password messages, collapse into a
     * single path.
     */
    private Set<String> invalid(Object dto) {
        return validator.validate(dto).stream()
                .map(ConstraintViolation::getPropertyPath)
                .map(Object::toString)
                .collect(Collectors.toSet());
    }

    private Set<String> messages(Object dto) {
        return validator.validate(dto).stream().map(ConstraintViolation::getMessage).collect(Collectors.toSet());
    }

    /**
     * "null" becomes a real null. The last column is a semicolon-separated list of failing fields,
     * and '' means none. The lowercase "active" fails, so the status check is case-sensitive. In
     * the last row all three fail, role 7 because it is not stubbed.
     */
    @ParameterizedTest
    @CsvSource(nullValues = "null", value = {
            // status, sortColumn, roleId, invalid fields
            "ACTIVE, username, 2, ''",
            "TEMPORARILY_BLOCKED, statusChangeDate, null, ''",
            "null, null, null, ''",
            "active, username, 2, status",
            "DELETED, password, 7, status;sortColumn;roleId"})
    void userCriteria(String status, String sortColumn, Integer roleId, String invalidFields) {
        UserCriteriaDto dto = UserCriteriaDto.builder().status(status).sortColumn(sortColumn).roleId(roleId).build();
        assertThat(invalid(dto)).isEqualTo(fields(invalidFields));
    }

    /**
     * "local" fails the user type check and "roleIds" is not an accepted sort column.
     */
    @ParameterizedTest
    @CsvSource(nullValues = "null", value = {
            "LOCAL, loginTime, ''",
            "SYSTEM, defaultSort, ''",
            "null, sessionId, ''",
            "local, roleIds, userType;sortColumn"})
    void userSessionCriteria(String userType, String sortColumn, String invalidFields) {
        UserSessionCriteriaDto dto = UserSessionCriteriaDto.builder().userType(userType).sortColumn(sortColumn).build();
        assertThat(invalid(dto)).isEqualTo(fields(invalidFields));
    }

    @Test
    void createUserChecksNameRoleAndPassword() {
        // The first case is a free name, 8 characters within the 6 to 10 bounds, and role 2.
        CreateRequestUserDto dto = new CreateRequestUserDto();
        dto.setUsername("newuser");
        dto.setPassword("abcdefgh");
        dto.setRoleId(2);
        assertThat(invalid(dto)).isEmpty();

        // The name is taken, "ab cd" is 5 characters with a space, and role 9 is unknown, so all
        // three fields fail.
        dto.setUsername("existing");
        dto.setPassword("ab cd");
        dto.setRoleId(9);
        assertThat(invalid(dto)).containsExactlyInAnyOrder("username", "password", "roleId");
        assertThat(messages(dto)).contains("Password must be longer than 6 characters", "Password must not contain spaces");

        // 11 characters exceed the stubbed maximum of 10.
        dto.setPassword("abcdefghijk");
        assertThat(messages(dto)).contains("Password must not be longer than 10 characters");
    }

    @Test
    void ldapGroupMustBeAnUnmappedDirectoryGroup() {
        // LDAP_GROUP is found in the directory and has no mapping yet, so nothing fails.
        CreateLdapGroupMapUIDto dto = new CreateLdapGroupMapUIDto();
        dto.setRoleId(2);
        dto.setGroupId(LDAP_GROUP.toString());
        assertThat(invalid(dto)).isEmpty();

        // A malformed id yields only the format message; the mapping and directory checks add none
        // of their own.
        dto.setGroupId("not-a-uuid");
        assertThat(messages(dto)).containsExactly("Group id must be a UUID");
        dto.setGroupId(MAPPED_GROUP.toString());
        assertThat(messages(dto)).containsExactly("Mapping for this group already exists");
        // A random UUID is neither mapped nor in the directory, so groupId fails once.
        dto.setGroupId(UUID.randomUUID().toString());
        assertThat(invalid(dto)).containsExactly("groupId");
    }

    /**
     * Columns are min length, max length, block option and expected validity. Equal bounds pass,
     * min above max fails, and the block option is accepted in lowercase but fails when unknown.
     */
    @ParameterizedTest
    @CsvSource({
            "8, 12, SELECTED_TIME_PERIOD, true",
            "8, 8, permanently, true",
            "12, 8, PERMANENTLY, false",
            "8, 12, FOREVER, false"})
    void securityConfigFieldsAgree(int minPwdLen, int maxPwdLen, String blockOption, boolean valid) {
        // The three other constructor arguments are held fixed, so only the columns decide the
        // outcome.
        SecurityConfigUIDto dto = new SecurityConfigUIDto(minPwdLen, maxPwdLen, 5, 3, blockOption, 30);
        assertThat(validator.validate(dto).isEmpty()).isEqualTo(valid);
    }

    /**
     * The empty check matters, because "".split(";") returns one empty string and would give a
     * one-element set.
     */
    private static Set<String> fields(String list) {
        return list.isEmpty() ? Set.of() : Set.of(list.split(";"));
    }
}
