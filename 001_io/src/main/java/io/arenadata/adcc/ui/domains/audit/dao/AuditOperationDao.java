package io.arenadata.adcc.ui.domains.audit.dao;

import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditOperationDaoDto;
import io.arenadata.adcc.ui.domains.audit.dao.entity.AuditObjectOperationEntity;
import io.arenadata.adcc.ui.domains.audit.dao.entity.AuditOperationEntity;
import io.arenadata.adcc.ui.domains.audit.rest.dto.AuditMessageDto;

import java.util.Collection;

/**
 * Access to the audited operations and to the catalog of object operations they point to.
 */
public interface AuditOperationDao {

    Collection<AuditOperationEntity> get(TableCriteriaDto tableCriteriaDto,
                                         PredicateProvider<AuditOperationEntity> predicateProvider);

    AuditOperationEntity getById(long operationId);

    Collection<AuditObjectOperationEntity> getObjectOperationAll();

    /**
     * @return true when the record was inserted
     */
    boolean create(AuditOperationDaoDto dto);

    /**
     * Records an operation reported by an external application.
     *
     * @return true when the record was inserted
     */
    boolean create(AuditMessageDto dto, int objectOperationId);
}
