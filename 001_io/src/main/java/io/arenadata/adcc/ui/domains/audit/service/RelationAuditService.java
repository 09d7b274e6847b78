/*
 * Declares read-only queries over relation access, each returning UI DTOs.
 */
package io.arenadata.adcc.ui.domains.audit.service;

import io.arenadata.adcc.ui.domains.audit.rest.dto.DetailedRelationAuditUIDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.RelationAuditCriteriaDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.RelationAuditUIDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.SecuredRelationAuditCriteriaDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.SecuredRelationAuditUIDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.UserSecuredRelationAuditCriteriaDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.UserSecuredRelationAuditUIDto;

import java.util.Collection;

/**
 * Relation access audit of a cluster: per relation, per user and in detail.
 */
public interface RelationAuditService {

    /**
     * The list queries take a criteria object of their own type, and the first two are scoped by
     * cluster id.
     */
    Collection<RelationAuditUIDto> get(int clusterId, RelationAuditCriteriaDto criteriaDto);

    Collection<SecuredRelationAuditUIDto> getSecured(int clusterId, SecuredRelationAuditCriteriaDto criteriaDto);

    /**
     * Scoped by username rather than by cluster.
     */
    Collection<UserSecuredRelationAuditUIDto> getUserSecured(String username,
                                                             UserSecuredRelationAuditCriteriaDto criteriaDto);

    /**
     * The int parameter named cluster is a cluster id, as in the other queries; the three strings
     * name one relation within a database and schema.
     */
    DetailedRelationAuditUIDto getDetailed(int cluster, String database, String schema, String relation);
}
