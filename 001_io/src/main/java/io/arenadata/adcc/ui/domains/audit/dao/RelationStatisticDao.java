/*
 * Reads relation access statistics already aggregated per relation: a plain list and a secured
 * list for one cluster, each filtered by its own criteria DTO; the secured list for one user,
 * addressed by username instead of cluster; and the detailed statistic of a single relation,
 * addressed by cluster, database, schema and relation name. Of these, only the detailed read
 * documents a null result.
 */
package io.arenadata.adcc.ui.domains.audit.dao;

import io.arenadata.adcc.ui.domains.audit.dao.dto.DetailedRelationAuditDaoDto;
import io.arenadata.adcc.ui.domains.audit.dao.dto.RelationStatisticDaoDto;
import io.arenadata.adcc.ui.domains.audit.dao.dto.SecuredRelationStatisticDaoDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.RelationAuditCriteriaDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.SecuredRelationAuditCriteriaDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.UserSecuredRelationAuditCriteriaDto;
import io.arenadata.adcc.ui.domains.user.dao.dto.UserSecuredRelationStatisticDaoDto;

import java.util.Collection;

/**
 * Aggregated relation access statistics.
 */
public interface RelationStatisticDao {

    Collection<RelationStatisticDaoDto> get(int clusterId, RelationAuditCriteriaDto criteriaDto);

    Collection<SecuredRelationStatisticDaoDto> getSecured(int clusterId, SecuredRelationAuditCriteriaDto criteriaDto);

    Collection<UserSecuredRelationStatisticDaoDto> getUserSecured(String username,
                                                                  UserSecuredRelationAuditCriteriaDto criteriaDto);

    /**
     * @return null when the relation has no statistic in the last 30 days
     */
    DetailedRelationAuditDaoDto getDetailed(int cluster, String database, String schema, String relation);
}
