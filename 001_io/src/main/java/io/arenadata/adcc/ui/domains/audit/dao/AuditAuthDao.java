/*
 * Writes authorization audit records and reads them back: getAuths lists those matching the table
 * criteria together with the provider's predicates, and getAuthAdbDetails looks up the ADB details
 * of one record by its id, as an Optional.
 */
package io.arenadata.adcc.ui.domains.audit.dao;

import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditAuthDto;
import io.arenadata.adcc.ui.domains.audit.dao.entity.AuditAuthAdbEntity;
import io.arenadata.adcc.ui.domains.audit.dao.entity.AuditAuthEntity;

import java.util.Collection;
import java.util.Optional;

/**
 * Access to the authorization audit records and their ADB details.
 */
public interface AuditAuthDao {

    void create(AuditAuthDto dto);

    Collection<AuditAuthEntity> getAuths(TableCriteriaDto tableCriteriaDto,
                                         PredicateProvider<AuditAuthEntity> predicateProvider);

    Optional<AuditAuthAdbEntity> getAuthAdbDetails(int authId);
}
