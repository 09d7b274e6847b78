package io.arenadata.adcc.ui.domains.audit.dao;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation;
import io.arenadata.adcc.querydb.search.CriteriaSearchExecutor;
import io.arenadata.adcc.querydb.search.CriteriaSearchExecutorImpl;
import io.arenadata.adcc.ui.domains.audit.dao.entity.AuditOperationEntity;
import io.arenadata.adcc.ui.domains.audit.dao.impl.AuditOperationDaoImpl;
import io.arenadata.adcc.ui.domains.audit.factory.AuditOperationPredicateFactory;
import io.arenadata.adcc.ui.domains.audit.provider.AuditObjectOperationProvider;
import io.arenadata.adcc.ui.domains.audit.rest.dto.AuditOperationCriteriaDto;

import jakarta.persistence.EntityManager;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigurationPackage;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.test.autoconfigure.jdbc.AutoConfigureTestDatabase;
import org.springframework.boot.test.autoconfigure.orm.jpa.DataJpaTest;
import org.springframework.context.annotation.Import;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The object operation catalog and the audit operation filters against PostgreSQL, in a throwaway
 * schema whose application type and result columns are database enums.
 */
@DataJpaTest(properties = {
        "spring.jpa.hibernate.ddl-auto=none",
        "spring.jpa.properties.hibernate.default_schema=audit_test",
        "spring.sql.init.mode=always",
        "spring.sql.init.schema-locations=classpath:audit-test-schema.sql"
})
@AutoConfigureTestDatabase(replace = AutoConfigureTestDatabase.Replace.NONE)
@Import(CriteriaSearchExecutorImpl.class)
class AuditOperationDaoTest {

    @SpringBootConfiguration
    @AutoConfigurationPackage
    @EntityScan(basePackages = {"io.arenadata.adcc.ui.domains.audit.dao.entity", "io.arenadata.adcc.ui.domains.user.dao.entity"})
    static class Config {
    }

    @Autowired
    private CriteriaSearchExecutor executor;
    @Autowired
    private EntityManager entityManager;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    private AuditOperationDao dao;

    @BeforeEach
    void fill() {
        dao = new AuditOperationDaoImpl(executor, entityManager, new ObjectMapper());
        jdbcTemplate.update("INSERT INTO audit_test.audit_object_operation VALUES "
                + "(1, 'ADBM', 'CLUSTER', 'UPDATE'), (2, 'ADCC', 'CLUSTER', 'UPDATE'), (3, 'ADCC', 'USER', 'CREATE')");
        jdbcTemplate.update("INSERT INTO audit_test.audit_operation (object_name, object_operation_id, operation_result, "
                + "operation_time, username) VALUES "
                + "('main', 2, 'SUCCESS', now(), 'admin'), ('ext', 1, 'SUCCESS', now(), 'adbm'), "
                + "('alice', 3, 'FAILED', now(), 'admin')");
    }

    @Test
    void resolvesCatalogIdsByApplicationObjectAndOperation() {
        final AuditObjectOperationProvider provider = new AuditObjectOperationProvider(dao);

        assertThat(provider.getId(AuditObjectOperation.CLUSTER_UPDATE)).isEqualTo(2);
        assertThat(provider.getId(AuditObjectOperation.USER_CREATE)).isEqualTo(3);
    }

    @Test
    void filtersAndSortsThroughTheObjectOperation() {
        assertThat(names(criteria("ADBM", null, null, null, null))).containsExactly("ext");
        assertThat(names(criteria(null, "CLUSTER", null, null, "objectName"))).containsExactly("ext", "main");
        assertThat(names(criteria(null, null, "CREATE", null, null))).containsExactly("alice");
        assertThat(names(criteria(null, null, null, "FAILED", null))).containsExactly("alice");
        assertThat(names(criteria("ADCC", null, null, null, "objectType"))).containsExactly("main", "alice");
    }

    private List<String> names(final AuditOperationCriteriaDto criteria) {
        return dao.get(criteria, new AuditOperationPredicateFactory().create(criteria)).stream()
                .map(AuditOperationEntity::getObjectName)
                .toList();
    }

    private static AuditOperationCriteriaDto criteria(final String applicationType, final String objectType,
                                                      final String operationType, final String operationResult,
                                                      final String sortColumn) {
        final AuditOperationCriteriaDto criteria = new AuditOperationCriteriaDto(
                applicationType, null, objectType, operationType, operationResult, null, null, null);
        criteria.setSortColumn(sortColumn);
        return criteria;
    }
}
