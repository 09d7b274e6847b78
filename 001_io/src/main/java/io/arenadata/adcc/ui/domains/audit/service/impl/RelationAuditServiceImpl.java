/*
 * Reads relation access statistics through RelationStatisticDao and reshapes each DAO row into the
 * matching UI DTO, flattening the last-access value with getTime(). The three list queries return
 * unmodifiable lists, in the order the DAO gives. The detailed lookup turns a null DAO result into
 * ResourceNotFoundException. The service keeps no state of its own beyond the DAO reference.
 */
package io.arenadata.adcc.ui.domains.audit.service.impl;

import io.arenadata.adcc.ui.common.exception.ResourceNotFoundException;
import io.arenadata.adcc.ui.domains.audit.dao.RelationStatisticDao;
import io.arenadata.adcc.ui.domains.audit.rest.dto.DetailedRelationAuditUIDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.RelationAuditCriteriaDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.RelationAuditUIDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.SecuredRelationAuditCriteriaDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.SecuredRelationAuditUIDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.TimeAccessedTotalUIDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.UserSecuredRelationAuditCriteriaDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.UserSecuredRelationAuditUIDto;
import io.arenadata.adcc.ui.domains.audit.service.RelationAuditService;

import java.util.Collection;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class RelationAuditServiceImpl implements RelationAuditService {

    /**
     * The only data source; every method is a single call to it followed by a mapping.
     */
    private final RelationStatisticDao relationStatisticDao;

    /**
     * Per-relation access counts for one cluster, filtered by the criteria. Each row needs a
     * non-null last-access value, or getTime() throws NullPointerException during the mapping.
     */
    @Override
    public Collection<RelationAuditUIDto> get(int clusterId, RelationAuditCriteriaDto criteriaDto) {
        return relationStatisticDao.get(clusterId, criteriaDto).stream()
                .map(dto -> new RelationAuditUIDto(
                        dto.getDatabase(), dto.getSchema(), dto.getRelation(), dto.getTimesAccessed(),
                        dto.getLastAccessAt().getTime()
                ))
                .collect(Collectors.toUnmodifiableList());
    }

    /**
     * Per-user counts on one cluster; each row keeps getTimeAccessed and getTotalAccessed as
     * separate fields of the UI DTO.
     */
    @Override
    public Collection<SecuredRelationAuditUIDto> getSecured(final int clusterId,
                                                            final SecuredRelationAuditCriteriaDto criteriaDto) {
        return relationStatisticDao.getSecured(clusterId, criteriaDto).stream()
                .map(daoDto -> new SecuredRelationAuditUIDto(
                        daoDto.getUsername(),
                        daoDto.getTimeAccessed(),
                        daoDto.getLastAccess().getTime(),
                        daoDto.getTotalAccessed()
                ))
                .collect(Collectors.toUnmodifiableList());
    }

    /**
     * The same reshaping, but for one user across clusters, so each row also carries the cluster,
     * database, schema and relation it refers to.
     */
    @Override
    public Collection<UserSecuredRelationAuditUIDto> getUserSecured(final String username,
                                                                    final UserSecuredRelationAuditCriteriaDto criteriaDto) {
        return relationStatisticDao.getUserSecured(username, criteriaDto).stream()
                .map(daoDto -> new UserSecuredRelationAuditUIDto(
                        daoDto.getCluster(),
                        daoDto.getDatabase(),
                        daoDto.getSchema(),
                        daoDto.getRelation(),
                        daoDto.getTimeAccessed(),
                        daoDto.getLastAccess().getTime(),
                        daoDto.getTotalAccessed()
                ))
                .collect(Collectors.toUnmodifiableList());
    }

    /**
     * The returned DTO takes schema and relation from the arguments, not from the DAO row, and
     * groups the today, week and month totals into one TimeAccessedTotalUIDto. Cluster and
     * database only select the row.
     */
    @Override
    public DetailedRelationAuditUIDto getDetailed(final int cluster, final String database,
                                                  final String schema, final String relation) {
        // A null DAO result means there are no statistics for that cluster, database, schema and
        // relation; this is reported as ResourceNotFoundException naming all four.
        return Optional.ofNullable(relationStatisticDao.getDetailed(cluster, database, schema, relation))
                .map(result -> new DetailedRelationAuditUIDto(
                        schema, relation,
                        new TimeAccessedTotalUIDto(
                                result.getTotalAccessedToday(),
                                result.getTotalAccessedThisWeek(),
                                result.getTotalAccessedThisMonth()
                        ),
                        result.getLastAccessAt().getTime()
                ))
                .orElseThrow(() -> new ResourceNotFoundException(
                        String.format("Relational statistic for tuple cluster: '%s', database: '%s', schema: '%s', relation: '%s' doesn't exist",
                                cluster, database, schema, relation)
                ));
    }

}
