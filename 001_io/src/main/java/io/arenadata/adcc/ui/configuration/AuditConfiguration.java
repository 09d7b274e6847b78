/*
 * Builds the audit layer only when config.audit.enabled is set. Each audit service wraps the
 * shared AuditOperationDao and one AuditObjectOperationProvider. Each aspect then pairs one of
 * those services with the DAOs or services it reads from. Spring builds the beans in dependency
 * order: provider first, then services, then aspects and the session listener. AuditAuthService
 * and AuditService are not built by any method here and must come from the context, or startup
 * fails while audit is enabled.
 */
package io.arenadata.adcc.ui.configuration;

import io.arenadata.adcc.adb.resourcegroups.AdbResourceGroupDao;
import io.arenadata.adcc.querydb.sessions.ClusterSessionDao;
import io.arenadata.adcc.ui.domains.appconfig.aspect.AuditAppConfigAspect;
import io.arenadata.adcc.ui.domains.appconfig.dao.AppConfigDao;
import io.arenadata.adcc.ui.domains.appconfig.service.AuditAppConfigService;
import io.arenadata.adcc.ui.domains.appconfig.service.impl.AuditAppConfigServiceImpl;
import io.arenadata.adcc.ui.domains.audit.dao.AuditOperationDao;
import io.arenadata.adcc.ui.domains.audit.provider.AuditObjectOperationProvider;
import io.arenadata.adcc.ui.domains.audit.service.AuditAuthService;
import io.arenadata.adcc.ui.domains.audit.service.AuditClusterService;
import io.arenadata.adcc.ui.domains.audit.service.AuditClusterSessionService;
import io.arenadata.adcc.ui.domains.audit.service.AuditExportService;
import io.arenadata.adcc.ui.domains.audit.service.AuditForbiddenDbService;
import io.arenadata.adcc.ui.domains.audit.service.AuditJobService;
import io.arenadata.adcc.ui.domains.audit.service.AuditLdapMappingService;
import io.arenadata.adcc.ui.domains.audit.service.AuditSystemUserService;
import io.arenadata.adcc.ui.domains.audit.service.AuditTransactionService;
import io.arenadata.adcc.ui.domains.audit.service.AuditUserService;
import io.arenadata.adcc.ui.domains.audit.service.impl.AuditClusterServiceImpl;
import io.arenadata.adcc.ui.domains.audit.service.impl.AuditClusterSessionServiceImpl;
import io.arenadata.adcc.ui.domains.audit.service.impl.AuditExportServiceImpl;
import io.arenadata.adcc.ui.domains.audit.service.impl.AuditForbiddenDbServiceImpl;
import io.arenadata.adcc.ui.domains.audit.service.impl.AuditJobServiceImpl;
import io.arenadata.adcc.ui.domains.audit.service.impl.AuditLdapMappingServiceImpl;
import io.arenadata.adcc.ui.domains.audit.service.impl.AuditService;
import io.arenadata.adcc.ui.domains.audit.service.impl.AuditSystemUserServiceImpl;
import io.arenadata.adcc.ui.domains.audit.service.impl.AuditTransactionServiceImpl;
import io.arenadata.adcc.ui.domains.audit.service.impl.AuditUserServiceImpl;
import io.arenadata.adcc.ui.domains.cluster.aspect.AuditClusterAspect;
import io.arenadata.adcc.ui.domains.cluster.aspect.AuditClusterSessionAspect;
import io.arenadata.adcc.ui.domains.cluster.dao.ClusterDao;
import io.arenadata.adcc.ui.domains.cluster.service.ClusterService;
import io.arenadata.adcc.ui.domains.job.aspect.AuditJobAspect;
import io.arenadata.adcc.ui.domains.job.service.DataCleanupService;
import io.arenadata.adcc.ui.domains.job.service.ExportService;
import io.arenadata.adcc.ui.domains.transaction.aspect.AuditTransactionAspect;
import io.arenadata.adcc.ui.domains.transaction.dao.TransactionUIDao;
import io.arenadata.adcc.ui.domains.user.aspect.AuditForbiddenDbAspect;
import io.arenadata.adcc.ui.domains.user.aspect.AuditLdapMappingAspect;
import io.arenadata.adcc.ui.domains.user.aspect.AuditSystemUserAspect;
import io.arenadata.adcc.ui.domains.user.aspect.AuditUserAspect;
import io.arenadata.adcc.ui.domains.user.aspect.AuditUserSessionAspect;
import io.arenadata.adcc.ui.domains.user.dao.AdminDao;
import io.arenadata.adcc.ui.domains.user.dao.ForbiddenUserDbNameDao;
import io.arenadata.adcc.ui.domains.user.dao.SystemUserDao;
import io.arenadata.adcc.ui.domains.user.dao.UserDao;
import io.arenadata.adcc.ui.domains.user.service.LdapService;
import io.arenadata.adcc.ui.domains.user.service.UserSessionService;
import io.arenadata.adcc.ui.resourcegroups.configs.ResourceGroupConfigAttributeHandler;
import io.arenadata.adcc.ui.security.AuditSessionListener;
import io.arenadata.adcc.ui.v6.resourcegroups.configs.AuditResourceGroupV6Aspect;
import io.arenadata.adcc.ui.v7.resourcegroups.configs.AuditResourceGroupV7Aspect;

import java.util.Collection;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Initialize audit beans
 */
@Configuration
@ConditionalOnProperty(prefix = "config.audit", name = {"enabled"})
public class AuditConfiguration {

    // This is the single provider instance shared by every audit service below. It wraps the same
    // AuditOperationDao those services also receive directly.
    @Bean
    public AuditObjectOperationProvider getAuditObjectOperationProvider(
            final AuditOperationDao auditOperationDao) {
        return new AuditObjectOperationProvider(auditOperationDao);
    }

    // Besides the shared pair, this service also gets AdminDao. Both AuditUserAspect and
    // AuditUserSessionAspect are injected with this one instance, so user and user-session events
    // go through the same service.
    @Bean
    public AuditUserService getAuditUserService(
            final AuditOperationDao auditOperationDao,
            final AuditObjectOperationProvider auditObjectOperationProvider,
            final AdminDao adminDao) {
        return new AuditUserServiceImpl(auditOperationDao, auditObjectOperationProvider, adminDao);
    }

    // Takes only the shared DAO and provider; AuditSystemUserAspect is its consumer.
    @Bean
    public AuditSystemUserService getAuditSystemUserService(
            final AuditOperationDao auditOperationDao,
            final AuditObjectOperationProvider auditObjectOperationProvider) {
        return new AuditSystemUserServiceImpl(auditOperationDao, auditObjectOperationProvider);
    }

    // Needs AdminDao and LdapService on top of the shared pair. AuditLdapMappingAspect receives it
    // along with its own AdminDao reference.
    @Bean
    public AuditLdapMappingService getAuditLdapMappingService(
            final AuditOperationDao auditOperationDao,
            final AuditObjectOperationProvider auditObjectOperationProvider,
            final AdminDao adminDao,
            final LdapService ldapService) {
        return new AuditLdapMappingServiceImpl(auditOperationDao, auditObjectOperationProvider, adminDao, ldapService);
    }

    // Gets ClusterService on top of the shared pair. It is consumed by AuditForbiddenDbAspect.
    @Bean
    public AuditForbiddenDbService getAuditForbiddenDbService(
            final AuditOperationDao auditOperationDao,
            final AuditObjectOperationProvider auditObjectOperationProvider,
            final ClusterService clusterService) {
        return new AuditForbiddenDbServiceImpl(auditOperationDao, auditObjectOperationProvider, clusterService);
    }

    // Transaction, cluster, job, app-config, cluster-session and export services all follow this
    // two-argument shape. Each receives the same DAO and provider beans.
    @Bean
    public AuditTransactionService getAuditTransactionService(
            final AuditOperationDao auditOperationDao,
            final AuditObjectOperationProvider auditObjectOperationProvider) {
        return new AuditTransactionServiceImpl(auditOperationDao, auditObjectOperationProvider);
    }

    @Bean
    public AuditClusterService getAuditClusterService(
            final AuditOperationDao auditOperationDao,
            final AuditObjectOperationProvider auditObjectOperationProvider) {
        return new AuditClusterServiceImpl(auditOperationDao, auditObjectOperationProvider);
    }

    @Bean
    public AuditJobService getAuditJobService(
            final AuditOperationDao auditOperationDao,
            final AuditObjectOperationProvider auditObjectOperationProvider) {
        return new AuditJobServiceImpl(auditOperationDao, auditObjectOperationProvider);
    }

    // Unlike its neighbours, this method's parameters are not final. That changes nothing in how
    // Spring injects them.
    @Bean
    public AuditAppConfigService getAuditAppConfigsService(
            AuditOperationDao auditOperationDao,
            AuditObjectOperationProvider auditObjectOperationProvider) {
        return new AuditAppConfigServiceImpl(auditOperationDao, auditObjectOperationProvider);
    }

    @Bean
    public AuditClusterSessionService getAuditClusterSessionService(
            final AuditOperationDao auditOperationDao,
            final AuditObjectOperationProvider auditObjectOperationProvider) {
        return new AuditClusterSessionServiceImpl(auditOperationDao, auditObjectOperationProvider);
    }

    // The export audit service is consumed by AuditClusterAspect, not by the job aspect. Export
    // actions reach the audit log through the cluster aspect's wiring.
    @Bean
    public AuditExportService getAuditExportService(
            final AuditOperationDao auditOperationDao,
            final AuditObjectOperationProvider auditObjectOperationProvider) {
        return new AuditExportServiceImpl(auditOperationDao, auditObjectOperationProvider);
    }

    // Each aspect method below hands Spring an already-built object. Whether it intercepts
    // anything depends on the aspect classes themselves and on aspect support being enabled in the
    // context.
    @Bean
    public AuditUserAspect getAuditUserAspect(final AuditUserService auditUserService, final UserDao userDao) {
        return new AuditUserAspect(auditUserService, userDao);
    }

    // Shares the AuditUserService bean with AuditUserAspect and adds UserSessionService.
    @Bean
    public AuditUserSessionAspect getAuditUserSessionAspect(
            final AuditUserService auditUserService,
            UserSessionService userSessionService) {
        return new AuditUserSessionAspect(auditUserService, userSessionService);
    }

    @Bean
    public AuditSystemUserAspect getAuditSystemUserAspect(final AuditSystemUserService auditSystemUserService, final SystemUserDao systemUserDao) {
        return new AuditSystemUserAspect(auditSystemUserService, systemUserDao);
    }

    @Bean
    public AuditLdapMappingAspect getAuditLdapMappingAspect(final AuditLdapMappingService auditLdapMappingService, final AdminDao adminDao) {
        return new AuditLdapMappingAspect(auditLdapMappingService, adminDao);
    }

    @Bean
    public AuditForbiddenDbAspect getAuditForbiddenDbAspect(
            final AuditForbiddenDbService auditForbiddenDbService,
            final ForbiddenUserDbNameDao forbiddenUserDbNameDao) {
        return new AuditForbiddenDbAspect(auditForbiddenDbService, forbiddenUserDbNameDao);
    }

    // AuditAuthService is resolved from the context rather than created here. The listener also
    // gets UserSessionService, the same bean the user-session aspect uses.
    @Bean
    public AuditSessionListener getAuditSessionListener(final AuditAuthService auditAuthService,
                                                        UserSessionService userSessionService) {
        return new AuditSessionListener(auditAuthService, userSessionService);
    }

    // The transaction aspect reads through TransactionUIDao alongside its audit service.
    @Bean
    public AuditTransactionAspect getAuditTransactionAspect(final AuditTransactionService auditTransactionService, final TransactionUIDao transactionDao) {
        return new AuditTransactionAspect(auditTransactionService, transactionDao);
    }

    // Takes four collaborators: the cluster audit service, ClusterService, the export audit
    // service and ClusterDao. Adding a dependency to AuditClusterAspect means extending this
    // signature.
    @Bean
    public AuditClusterAspect getAuditClusterAspect(final AuditClusterService auditClusterService, final ClusterService clusterService, final AuditExportService auditExportService, final ClusterDao clusterDao) {
        return new AuditClusterAspect(auditClusterService, clusterService, auditExportService, clusterDao);
    }

    // The job aspect combines the job audit service with ExportService and DataCleanupService.
    @Bean
    public AuditJobAspect getAuditJobAspect(
            final AuditJobService auditJobService, final ExportService exportService,
            final DataCleanupService dataCleanupService) {
        return new AuditJobAspect(auditJobService, exportService, dataCleanupService);
    }

    // The app-config aspect is paired with AppConfigDao.
    @Bean
    public AuditAppConfigAspect getAuditAppConfigAspect(final AuditAppConfigService auditAppConfigService, final AppConfigDao appConfigDao) {
        return new AuditAppConfigAspect(auditAppConfigService, appConfigDao);
    }

    // Needs both ClusterDao and ClusterSessionDao besides its audit service.
    @Bean
    public AuditClusterSessionAspect getAuditClusterSessionAspect(final AuditClusterSessionService auditClusterSessionService, final ClusterDao clusterDao,
                                                                  final ClusterSessionDao clusterSessionDao) {
        return new AuditClusterSessionAspect(auditClusterSessionService, clusterDao, clusterSessionDao);
    }

    // Receives every ResourceGroupConfigAttributeHandler bean in the context as one collection,
    // plus AuditService, AdbResourceGroupDao and ClusterService. With no handler beans the
    // collection is empty rather than the injection failing.
    @Bean
    public AuditResourceGroupV6Aspect getAuditResourceGroupV6Aspect(
            final AuditService auditService, final AdbResourceGroupDao adbResourceGroupDao,
            final ClusterService clusterService, final Collection<ResourceGroupConfigAttributeHandler> handlers) {
        return new AuditResourceGroupV6Aspect(auditService, adbResourceGroupDao, clusterService, handlers);
    }

    // Built from exactly the same four arguments as the V6 aspect, so both versions see the same
    // handlers and the same AuditService instance.
    @Bean
    public AuditResourceGroupV7Aspect getAuditResourceGroupV7Aspect(
            final AuditService auditService, final AdbResourceGroupDao adbResourceGroupDao,
            final ClusterService clusterService, final Collection<ResourceGroupConfigAttributeHandler> handlers) {
        return new AuditResourceGroupV7Aspect(auditService, adbResourceGroupDao, clusterService, handlers);
    }
}
