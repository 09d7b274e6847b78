/*
 * Starts AuditConfiguration alone in an ApplicationContextRunner, with each collaborator supplied
 * as a Mockito mock, and finds the beans to expect by reading the return types of its @Bean
 * methods reflectively, so new bean methods are covered without editing the test. With
 * config.audit.enabled=true the context must start and hold exactly one bean of each such type;
 * with the property unset, none may exist.
 */
package io.arenadata.adcc.ui.configuration;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;

import io.arenadata.adcc.adb.resourcegroups.AdbResourceGroupDao;
import io.arenadata.adcc.querydb.sessions.ClusterSessionDao;
import io.arenadata.adcc.ui.domains.appconfig.dao.AppConfigDao;
import io.arenadata.adcc.ui.domains.audit.dao.AuditOperationDao;
import io.arenadata.adcc.ui.domains.audit.service.AuditAuthService;
import io.arenadata.adcc.ui.domains.audit.service.impl.AuditService;
import io.arenadata.adcc.ui.domains.cluster.dao.ClusterDao;
import io.arenadata.adcc.ui.domains.cluster.service.ClusterService;
import io.arenadata.adcc.ui.domains.job.service.DataCleanupService;
import io.arenadata.adcc.ui.domains.job.service.ExportService;
import io.arenadata.adcc.ui.domains.transaction.dao.TransactionUIDao;
import io.arenadata.adcc.ui.domains.user.dao.AdminDao;
import io.arenadata.adcc.ui.domains.user.dao.ForbiddenUserDbNameDao;
import io.arenadata.adcc.ui.domains.user.dao.SystemUserDao;
import io.arenadata.adcc.ui.domains.user.dao.UserDao;
import io.arenadata.adcc.ui.domains.user.service.LdapService;
import io.arenadata.adcc.ui.domains.user.service.UserSessionService;
import io.arenadata.adcc.ui.resourcegroups.configs.ConcurrencyAttributeHandler;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.annotation.Bean;

/**
 * Every bean AuditConfiguration declares is built from the beans the rest of the application
 * provides when config.audit.enabled is on, and none exists when it is off.
 */
class AuditConfigurationTest {

    /**
     * Every type handed to the audit beans; a bean method that needs a type absent here and from
     * runner() leaves the enabled context unable to start, which hasNotFailed reports.
     */
    private static final List<Class<?>> DEPENDENCIES = List.of(
            AuditOperationDao.class, AdminDao.class, LdapService.class, ClusterService.class, UserDao.class,
            UserSessionService.class, SystemUserDao.class, ForbiddenUserDbNameDao.class, AuditAuthService.class,
            TransactionUIDao.class, ClusterDao.class, ExportService.class, DataCleanupService.class,
            AppConfigDao.class, ClusterSessionDao.class, AdbResourceGroupDao.class);

    @Test
    void buildsEveryAuditBeanOnlyWhenAuditIsEnabled() {
        // getDeclaredMethods covers the class's own methods of any visibility; two bean methods
        // with the same return type would make hasSingleBean fail.
        final List<Class<?>> auditBeanTypes = Arrays.stream(AuditConfiguration.class.getDeclaredMethods())
                .filter(method -> method.isAnnotationPresent(Bean.class))
                .map(Method::getReturnType)
                .toList();

        runner().withPropertyValues("config.audit.enabled=true").run(context -> {
            assertThat(context).hasNotFailed();
            auditBeanTypes.forEach(type -> assertThat(context).hasSingleBean(type));
        });
        // Nothing sets the property here, so its default must leave every audit bean out.
        runner().run(context -> auditBeanTypes.forEach(type -> assertThat(context).doesNotHaveBean(type)));
    }

    /**
     * The raw Class loop variable lets one lambda satisfy withBean(Class<T>, Supplier<T>) for each
     * entry, which a Class<?> element cannot.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static ApplicationContextRunner runner() {
        // The shared audit service is the bean named auditService; a real attribute handler tells its versions.
        ApplicationContextRunner runner = new ApplicationContextRunner().withUserConfiguration(AuditConfiguration.class)
                .withBean("auditService", AuditService.class, () -> mock(AuditService.class))
                .withBean(ConcurrencyAttributeHandler.class);
        // Each with call returns a new runner rather than changing this one, so the result is
        // reassigned; each supplier builds its mock when a context is started.
        for (Class type : DEPENDENCIES) {
            runner = runner.withBean(type, () -> mock(type));
        }
        return runner;
    }
}
