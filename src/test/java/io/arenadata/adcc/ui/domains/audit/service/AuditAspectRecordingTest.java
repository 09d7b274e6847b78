/*
 * Each test wires one audit aspect to its real audit service, stubs the DAOs or services the
 * aspect reads the state before the change from, and calls the advice with a mocked
 * ProceedingJoinPoint whose getArgs returns the arguments of the advised call. In these calls the
 * first argument is the acting user's details, or null. assertRecorded then captures the single
 * AuditOperationDaoDto sent to the shared auditOperationDao and checks its catalog id, object
 * name, actor, result and diffs. catalogProvider numbers every operation by a fixed rule, so
 * expected ids are computed rather than listed.
 */
package io.arenadata.adcc.ui.domains.audit.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import io.arenadata.adcc.common.enums.appconfig.AppConfigGroupName;
import io.arenadata.adcc.common.enums.appconfig.AppConfigParamName;
import io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation;
import io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields;
import io.arenadata.adcc.common.enums.audit.operation.AuditOperationResult;
import io.arenadata.adcc.querydb.sessions.ClusterSessionDao;
import io.arenadata.adcc.querydb.sessions.ClusterSessionEntity;
import io.arenadata.adcc.ui.domains.appconfig.aspect.AuditAppConfigAspect;
import io.arenadata.adcc.ui.domains.appconfig.dao.AppConfigDao;
import io.arenadata.adcc.ui.domains.appconfig.dao.entity.AppConfigEntity;
import io.arenadata.adcc.ui.domains.appconfig.service.impl.AuditAppConfigServiceImpl;
import io.arenadata.adcc.ui.domains.audit.dao.AuditOperationDao;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditDiffDto;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditOperationDaoDto;
import io.arenadata.adcc.ui.domains.audit.dao.entity.AuditObjectOperationEntity;
import io.arenadata.adcc.ui.domains.audit.provider.AuditObjectOperationProvider;
import io.arenadata.adcc.ui.domains.audit.service.impl.AuditClusterServiceImpl;
import io.arenadata.adcc.ui.domains.audit.service.impl.AuditClusterSessionServiceImpl;
import io.arenadata.adcc.ui.domains.audit.service.impl.AuditExportServiceImpl;
import io.arenadata.adcc.ui.domains.audit.service.impl.AuditForbiddenDbServiceImpl;
import io.arenadata.adcc.ui.domains.audit.service.impl.AuditJobServiceImpl;
import io.arenadata.adcc.ui.domains.audit.service.impl.AuditLdapMappingServiceImpl;
import io.arenadata.adcc.ui.domains.audit.service.impl.AuditSystemUserServiceImpl;
import io.arenadata.adcc.ui.domains.audit.service.impl.AuditTransactionServiceImpl;
import io.arenadata.adcc.ui.domains.audit.service.impl.AuditUserServiceImpl;
import io.arenadata.adcc.ui.domains.cluster.aspect.AuditClusterAspect;
import io.arenadata.adcc.ui.domains.cluster.aspect.AuditClusterSessionAspect;
import io.arenadata.adcc.ui.domains.cluster.dao.ClusterDao;
import io.arenadata.adcc.ui.domains.cluster.dao.entity.ClusterDatabaseEntity;
import io.arenadata.adcc.ui.domains.cluster.dao.entity.ClusterEntity;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterUIDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterUpdateConnectionUIDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterUpdateUIDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ResourceGroupDto;
import io.arenadata.adcc.ui.domains.cluster.service.ClusterService;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterConnectionDto;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterDto;
import io.arenadata.adcc.ui.domains.job.aspect.AuditJobAspect;
import io.arenadata.adcc.ui.domains.job.rest.dto.CleanupJobInfoUIDto;
import io.arenadata.adcc.ui.domains.job.rest.dto.QueryTimePolicyUIDto;
import io.arenadata.adcc.ui.domains.job.service.DataCleanupService;
import io.arenadata.adcc.ui.domains.job.service.ExportService;
import io.arenadata.adcc.ui.domains.transaction.aspect.AuditTransactionAspect;
import io.arenadata.adcc.ui.domains.transaction.dao.TransactionUIDao;
import io.arenadata.adcc.ui.domains.transaction.dao.entity.TransactionEntity;
import io.arenadata.adcc.ui.domains.user.aspect.AuditForbiddenDbAspect;
import io.arenadata.adcc.ui.domains.user.aspect.AuditLdapMappingAspect;
import io.arenadata.adcc.ui.domains.user.aspect.AuditSystemUserAspect;
import io.arenadata.adcc.ui.domains.user.aspect.AuditUserAspect;
import io.arenadata.adcc.ui.domains.user.dao.AdminDao;
import io.arenadata.adcc.ui.domains.user.dao.ForbiddenUserDbNameDao;
import io.arenadata.adcc.ui.domains.user.dao.SystemUserDao;
import io.arenadata.adcc.ui.domains.user.dao.UserDao;
import io.arenadata.adcc.ui.domains.user.dao.entity.LdapGroupEntity;
import io.arenadata.adcc.ui.domains.user.dao.entity.UserEntity;
import io.arenadata.adcc.ui.domains.user.rest.dto.ForbiddenUserDbNameUIDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.SystemUserPasswordDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.ldap.UpdateLdapGroupMapUIDto;
import io.arenadata.adcc.ui.domains.user.service.LdapService;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.aspectj.lang.ProceedingJoinPoint;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * One operation per audit service, recorded through its aspect: what reaches AuditOperationDao.
 */
class AuditAspectRecordingTest {

    /**
     * The acting user for most tests; its username, admin, is the actor those records expect.
     */
    private static final UserDetails ADMIN = User.withUsername("admin").password("-").roles("ADMIN").build();

    /**
     * Shared by the audit service in every test; assertRecorded verifies a single create call, so
     * each test must cause exactly one record.
     */
    private final AuditOperationDao auditOperationDao = mock(AuditOperationDao.class);
    /**
     * Built again for each test instance from every AuditObjectOperation constant.
     */
    private final AuditObjectOperationProvider provider = catalogProvider();
    /**
     * Used by both the user audit service and the LDAP mapping aspect; calls left unstubbed return
     * Mockito defaults, such as an empty map of role names.
     */
    private final AdminDao adminDao = mock(AdminDao.class);

    @Test
    void refusedUserDeletionIsRecordedAsDeniedAndRethrown() throws Throwable {
        final UserEntity user = new UserEntity();
        user.setUsername("bob");
        user.setRoleId(3);
        user.setStatus("ACTIVE");
        final UserDao userDao = mock(UserDao.class);
        when(userDao.get("bob")).thenReturn(Optional.of(user));
        // The arguments are the acting user and then the username to delete.
        final ProceedingJoinPoint joinPoint = joinPoint(ADMIN, "bob");
        // proceed throws, so the aspect must record the attempt as DENIED and let the exception
        // reach the caller.
        when(joinPoint.proceed()).thenThrow(new AccessDeniedException("no"));
        final AuditUserAspect aspect = new AuditUserAspect(
                new AuditUserServiceImpl(auditOperationDao, provider, adminDao), userDao);

        assertThrows(AccessDeniedException.class, () -> aspect.delete(joinPoint));

        // Deletion leaves every new value null; role 3 has no name in the unstubbed AdminDao and
        // is recorded as Unknown, and the old password is recorded as an empty string.
        assertRecorded(AuditObjectOperation.USER_DELETE, "bob", "admin", AuditOperationResult.DENIED,
                diff(AuditOperationFields.USER_USERNAME, "bob", null),
                diff(AuditOperationFields.USER_ROLE, "Unknown", null),
                diff(AuditOperationFields.USER_PASSWORD, "", null),
                diff(AuditOperationFields.USER_STATUS, "ACTIVE", null));
    }

    @Test
    void systemUserRegistrationWithoutLoggedUser() throws Throwable {
        final SystemUserDao systemUserDao = mock(SystemUserDao.class);
        when(systemUserDao.get("adbm", "main")).thenReturn(Optional.empty());
        final AuditSystemUserAspect aspect = new AuditSystemUserAspect(
                new AuditSystemUserServiceImpl(auditOperationDao, provider), systemUserDao);

        // Arguments are the absent user, the cluster name, the system user name and the password
        // DTO; with no user logged in, the new system user adbm is the recorded actor, and the
        // password appears in no diff.
        aspect.registration(joinPoint(null, "main", "adbm", new SystemUserPasswordDto(null, "secret")));

        assertRecorded(AuditObjectOperation.SYSTEM_USER_CREATE, "adbm", "adbm", AuditOperationResult.SUCCESS,
                diff(AuditOperationFields.USER_USERNAME, null, "adbm"),
                diff(AuditOperationFields.CLUSTER, null, "main"));
    }

    @Test
    void ldapMappingRoleChange() throws Throwable {
        final UUID groupId = UUID.randomUUID();
        final LdapGroupEntity group = mock(LdapGroupEntity.class);
        when(group.getGroupId()).thenReturn(groupId);
        when(group.getRoleId()).thenReturn(1);
        when(adminDao.getLdapGroup(groupId)).thenReturn(Optional.of(group));
        // Stubbed for exactly the set {1, 2}; Mockito matches arguments by equals, so the names
        // resolve only if the old and new role ids are requested together.
        when(adminDao.getRoleNames(Set.of(1, 2))).thenReturn(Map.of(1, "Viewer", 2, "Operator"));
        final AuditLdapMappingAspect aspect = new AuditLdapMappingAspect(
                new AuditLdapMappingServiceImpl(auditOperationDao, provider, adminDao, mock(LdapService.class)), adminDao);

        aspect.update(joinPoint(ADMIN, groupId, new UpdateLdapGroupMapUIDto(2)));

        // The record is named by the group id's string form.
        assertRecorded(AuditObjectOperation.LDAP_MAPPING_UPDATE, groupId.toString(), "admin",
                AuditOperationResult.SUCCESS, diff(AuditOperationFields.USER_ROLE, "Viewer", "Operator"));
    }

    @Test
    void clusterConnectionUpdate() throws Throwable {
        final ClusterService clusterService = mock(ClusterService.class);
        when(clusterService.getById(7)).thenReturn(cluster("main", "jdbc:postgresql://h:5432/adb", "gpadmin"));
        final ClusterUpdateConnectionUIDto connection = new ClusterUpdateConnectionUIDto();
        connection.setUrl("jdbc:postgresql://h2:5432/adb");
        connection.setUsername("gpadmin");
        connection.setPassword("new");
        connection.setPasswordChanged(true);
        final ClusterUpdateUIDto dto = new ClusterUpdateUIDto();
        dto.setConnection(connection);
        final AuditClusterAspect aspect = new AuditClusterAspect(new AuditClusterServiceImpl(auditOperationDao, provider),
                clusterService, new AuditExportServiceImpl(auditOperationDao, provider), mock(ClusterDao.class));

        // Only the URL changes and the password is flagged as changed; the unchanged username
        // leaves no diff, and the password diff shows empty strings on both sides.
        aspect.update(joinPoint(ADMIN, 7, dto));

        assertRecorded(AuditObjectOperation.CLUSTER_UPDATE, "main", "admin", AuditOperationResult.SUCCESS,
                diff(AuditOperationFields.CLUSTER_JDBC_URL, "jdbc:postgresql://h:5432/adb", "jdbc:postgresql://h2:5432/adb"),
                diff(AuditOperationFields.CLUSTER_PASSWORD, "", ""));
    }

    @Test
    void exportDatabasesChoice() throws Throwable {
        final ClusterEntity cluster = new ClusterEntity();
        cluster.setClusterName("main");
        cluster.setDatabases(List.of(new ClusterDatabaseEntity(7, "sales", true), new ClusterDatabaseEntity(7, "hr", false)));
        final ClusterDao clusterDao = mock(ClusterDao.class);
        when(clusterDao.get(7)).thenReturn(cluster);
        final AuditClusterAspect aspect = new AuditClusterAspect(new AuditClusterServiceImpl(auditOperationDao, provider),
                mock(ClusterService.class), new AuditExportServiceImpl(auditOperationDao, provider), clusterDao);

        // The export choice before the call is the databases whose flag is true, here only sales;
        // adding hr is recorded as a cluster update of the export list.
        aspect.setExportDatabases(joinPoint(ADMIN, 7, List.of("sales", "hr")));

        assertRecorded(AuditObjectOperation.CLUSTER_UPDATE, "main", "admin", AuditOperationResult.SUCCESS,
                diff(AuditOperationFields.CLUSTER_EXPORT_DATABASES, List.of("sales"), List.of("sales", "hr")));
    }

    @Test
    void clusterSessionTermination() throws Throwable {
        final ClusterEntity cluster = new ClusterEntity();
        cluster.setClusterName("main");
        final ClusterDao clusterDao = mock(ClusterDao.class);
        when(clusterDao.get(7)).thenReturn(cluster);
        final ClusterSessionEntity session = mock(ClusterSessionEntity.class);
        when(session.getSessionId()).thenReturn(42);
        when(session.getUsername()).thenReturn("etl");
        final ClusterSessionDao clusterSessionDao = mock(ClusterSessionDao.class);
        when(clusterSessionDao.getSession(7, 42)).thenReturn(session);
        final AuditClusterSessionAspect aspect = new AuditClusterSessionAspect(
                new AuditClusterSessionServiceImpl(auditOperationDao, provider), clusterDao, clusterSessionDao);

        // Terminating session 42 of cluster 7 names the record by the session id, keeps the
        // cluster name on both sides and marks the session id and its owner as "-" afterwards.
        aspect.terminate(joinPoint(ADMIN, 7, 42));

        assertRecorded(AuditObjectOperation.CLUSTER_SESSION_TERMINATE, "42", "admin", AuditOperationResult.SUCCESS,
                diff(AuditOperationFields.CLUSTER, "main", "main"),
                diff(AuditOperationFields.SESSION_ID, 42, "-"),
                diff(AuditOperationFields.USER_USERNAME, "etl", "-"));
    }

    @Test
    void dataCleanupPolicyUpdate() throws Throwable {
        final DataCleanupService dataCleanupService = mock(DataCleanupService.class);
        when(dataCleanupService.getPolicy()).thenReturn(new CleanupJobInfoUIDto(false, "0 0 23 * * ? *", 604800000L, 500));
        final AuditJobAspect aspect = new AuditJobAspect(new AuditJobServiceImpl(auditOperationDao, provider),
                mock(ExportService.class), dataCleanupService);

        // The update leaves the last two values as they were, so the diff lists only cleanup
        // becoming enabled and the cron expression changing.
        aspect.updateDataCleanup(joinPoint(ADMIN, new QueryTimePolicyUIDto("0 0 1 * * ? *", 604800000L, 500)));

        assertRecorded(AuditObjectOperation.DATA_CLEANUP_UPDATE, "Data cleanup", "admin", AuditOperationResult.SUCCESS,
                diff(AuditOperationFields.DATA_CLEANUP_ENABLED, false, true),
                diff(AuditOperationFields.DATA_CLEANUP_CRON_EXPRESSION, "0 0 23 * * ? *", "0 0 1 * * ? *"));
    }

    @Test
    void applicationSettingUpdate() throws Throwable {
        final AppConfigEntity setting = mock(AppConfigEntity.class);
        when(setting.getName()).thenReturn(AppConfigParamName.SESSIONS_ENABLE);
        when(setting.getValue()).thenReturn("false");
        final AppConfigDao appConfigDao = mock(AppConfigDao.class);
        when(appConfigDao.getByGroup(AppConfigGroupName.SESSIONS)).thenReturn(List.of(setting));
        final AuditAppConfigAspect aspect = new AuditAppConfigAspect(
                new AuditAppConfigServiceImpl(auditOperationDao, provider), appConfigDao);

        // The group arrives as the lower-case string sessions while the DAO is stubbed for
        // SESSIONS, so the aspect must resolve the group from that string; the record is named
        // after the parameter, going from false to true.
        aspect.update(joinPoint(ADMIN, "sessions", Map.of(AppConfigParamName.SESSIONS_ENABLE, "true")));

        assertRecorded(AuditObjectOperation.SYSTEM_SETTINGS_UPDATE, "SESSIONS_ENABLE", "admin", AuditOperationResult.SUCCESS,
                diff(AuditOperationFields.APP_CONFIG_PARAMETER_VALUE, "false", "true"));
    }

    @Test
    void forbiddenDatabasesOfANewUser() throws Throwable {
        final ForbiddenUserDbNameDao forbiddenUserDbNameDao = mock(ForbiddenUserDbNameDao.class);
        when(forbiddenUserDbNameDao.getByUsername("carol")).thenReturn(List.of());
        final AuditForbiddenDbAspect aspect = new AuditForbiddenDbAspect(
                new AuditForbiddenDbServiceImpl(auditOperationDao, provider, mock(ClusterService.class)),
                forbiddenUserDbNameDao);

        // carol has no forbidden databases yet, so saving her list is recorded as a creation with
        // null old values for username, databases and cluster.
        aspect.save(joinPoint(ADMIN, List.of(new ForbiddenUserDbNameUIDto("carol",
                List.of(new ClusterUIDto(7, "main", List.of("sales")))))));

        assertRecorded(AuditObjectOperation.USER_FORBIDDEN_DB_CREATE, "carol", "admin", AuditOperationResult.SUCCESS,
                diff(AuditOperationFields.USER_USERNAME, null, "carol"),
                diff(AuditOperationFields.FORBIDDEN_USER_DATABASES, null, List.of("sales")),
                diff(AuditOperationFields.CLUSTER, null, "main"));
    }

    @Test
    void transactionResourceGroupReassignment() throws Throwable {
        final TransactionEntity transaction = mock(TransactionEntity.class);
        when(transaction.getTransactionId()).thenReturn(9L);
        when(transaction.getResourceGroup()).thenReturn("default_group");
        final TransactionUIDao transactionDao = mock(TransactionUIDao.class);
        when(transactionDao.getTransaction(9L)).thenReturn(transaction);
        final AuditTransactionAspect aspect = new AuditTransactionAspect(
                new AuditTransactionServiceImpl(auditOperationDao, provider), transactionDao);

        // Transaction 9 moves from default_group to admin_group and is recorded under its id as
        // text.
        aspect.reassignResourceGroup(joinPoint(ADMIN, 9L, new ResourceGroupDto("admin_group")));

        assertRecorded(AuditObjectOperation.TRANSACTION_UPDATE, "9", "admin", AuditOperationResult.SUCCESS,
                diff(AuditOperationFields.TRANSACTION_RESOURCE_GROUP, "default_group", "admin_group"));
    }

    /**
     * A ClusterDto of id 7 whose connection password is null; callers vary only the name, JDBC URL
     * and username.
     */
    private static ClusterDto cluster(final String name, final String jdbcUrl, final String username) {
        return new ClusterDto(7, name, List.of("sales"), new ClusterConnectionDto(jdbcUrl, username, null), false, false, 7);
    }

    /**
     * Only getArgs is stubbed, so proceed returns null unless a test stubs it otherwise.
     */
    private static ProceedingJoinPoint joinPoint(final Object... args) {
        final ProceedingJoinPoint joinPoint = mock(ProceedingJoinPoint.class);
        when(joinPoint.getArgs()).thenReturn(args);
        return joinPoint;
    }

    private static AuditDiffDto diff(final AuditOperationFields name, final Object oldValue, final Object newValue) {
        return new AuditDiffDto(name, oldValue, newValue);
    }

    /**
     * The record's catalog id, object name, actor, result and diffs (compared as name, old and new).
     */
    private void assertRecorded(final AuditObjectOperation operation, final String objectName, final String username,
                                final AuditOperationResult result, final AuditDiffDto... diffs) {
        // verify without a count requires exactly one create call, whose captured record is then
        // checked field by field.
        final ArgumentCaptor<AuditOperationDaoDto> captor = ArgumentCaptor.forClass(AuditOperationDaoDto.class);
        verify(auditOperationDao).create(captor.capture());
        final AuditOperationDaoDto recorded = captor.getValue();
        // The expected id comes from idOf, the same rule catalogProvider used to number the
        // catalog.
        assertEquals(idOf(operation), recorded.getObjectOperationId());
        assertEquals(objectName, recorded.getObjectName());
        assertEquals(username, recorded.getAuditInfoDto().getUsername());
        assertEquals(result, recorded.getAuditInfoDto().getResult());
        // Diffs are compared as ordered lists of text, so the order in which the service adds them
        // matters.
        assertEquals(describe(Arrays.asList(diffs)), describe(recorded.getDiffs()));
    }

    /**
     * Values are joined as text, so 42 and "42", or null and "null", compare equal; the session id
     * diff, for example, renders as SESSION_ID: 42 -> -.
     */
    private static List<String> describe(final java.util.Collection<AuditDiffDto> diffs) {
        return diffs.stream()
                .map(diff -> diff.getName() + ": " + diff.getOldValue() + " -> " + diff.getNewValue())
                .collect(Collectors.toList());
    }

    private static int idOf(final AuditObjectOperation operation) {
        // Ordinal 0 gets id 100, ordinal 1 gets 101, and so on.
        return 100 + operation.ordinal();
    }

    /**
     * A provider over a catalog that holds every operation, with the id 100 + ordinal.
     */
    private static AuditObjectOperationProvider catalogProvider() {
        // One mocked row per operation, filled from that operation's own application type and the
        // names of its object and operation types, so every lookup finds exactly its own row.
        final List<AuditObjectOperationEntity> catalog = Arrays.stream(AuditObjectOperation.values())
                .map(operation -> {
                    final AuditObjectOperationEntity entity = mock(AuditObjectOperationEntity.class);
                    when(entity.getId()).thenReturn(idOf(operation));
                    when(entity.getApplicationType()).thenReturn(operation.getApplicationType());
                    when(entity.getObjectType()).thenReturn(operation.getObjectType().name());
                    when(entity.getOperationType()).thenReturn(operation.getOperationType().name());
                    return entity;
                })
                .toList();
        final AuditOperationDao catalogDao = mock(AuditOperationDao.class);
        when(catalogDao.getObjectOperationAll()).thenReturn(catalog);
        return new AuditObjectOperationProvider(catalogDao);
    }
}
