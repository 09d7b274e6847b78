/*
 * Writes audit records around the controller calls that set and remove a user's forbidden-database
 * entries per cluster. Each advice reads the stored entities before the controller runs and hands
 * AuditAbstractAspect.execute a callback. The callback gets the audit info and compares that
 * earlier snapshot with the request. On save, requested clusters that already have an entity are
 * audited as updates and new ones as creations. Stored clusters missing from the request are
 * audited as deletions. On delete, every entity the user had is audited as a deletion.
 */
package io.arenadata.adcc.ui.domains.user.aspect;

import io.arenadata.adcc.ui.common.aspect.AuditAbstractAspect;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditInfoDto;
import io.arenadata.adcc.ui.domains.audit.service.AuditForbiddenDbService;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterUIDto;
import io.arenadata.adcc.ui.domains.user.dao.ForbiddenUserDbNameDao;
import io.arenadata.adcc.ui.domains.user.dao.entity.ForbiddenUserDbNameEntity;
import io.arenadata.adcc.ui.domains.user.rest.dto.ForbiddenUserDbNameUIDto;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.security.core.userdetails.UserDetails;

import static java.util.Optional.ofNullable;
import static java.util.stream.Collectors.toMap;

@Aspect
@RequiredArgsConstructor
public class AuditForbiddenDbAspect extends AuditAbstractAspect {

    /**
     * Receives one create, update or delete call for each audited difference.
     */
    private final AuditForbiddenDbService auditForbiddenDbService;
    /**
     * Read only to take the before-call snapshot of a user's stored entries.
     */
    private final ForbiddenUserDbNameDao forbiddenUserDbNameDao;

    @Around("execution(* io.arenadata.adcc.ui.domains.user.rest.controller.ForbiddenUserDbNameRestController.forbidUserAccess(..)))")
    public Object save(final ProceedingJoinPoint joinPoint) {
        // Argument 0 is the acting principal and argument 1 the requested entries. The unchecked
        // cast depends on the controller keeping that parameter order.
        var dtoCollection = (Collection<ForbiddenUserDbNameUIDto>) joinPoint.getArgs()[1];
        // Stored entries are read before the call so the audit can compare old and new state
        var entityMap = getEntityMap(dtoCollection);
        // A null principal becomes an empty acting username rather than failing.
        return execute(
                joinPoint,
                ofNullable(joinPoint.getArgs()[0])
                        .map(loggedUser -> ((UserDetails) loggedUser).getUsername()).orElse(""),
                (info, result) -> save(info, dtoCollection, entityMap));
    }

    @Around("execution(* io.arenadata.adcc.ui.domains.user.rest.controller.ForbiddenUserDbNameRestController.deleteForbidUserAccess(..)))")
    public Object delete(final ProceedingJoinPoint joinPoint) {
        // Argument 1 is the target username. Its entries are loaded before the controller deletes
        // them, since afterwards there would be nothing left to audit.
        var entities = forbiddenUserDbNameDao.getByUsername((String) joinPoint.getArgs()[1]);
        return execute(
                joinPoint,
                ofNullable(joinPoint.getArgs()[0])
                        .map(loggedUser -> ((UserDetails) loggedUser).getUsername()).orElse(""),
                (info, result) -> entities.forEach(entity ->
                        auditForbiddenDbService.delete(info, entity))
        );
    }

    /**
     * Each distinct requested username is queried only once. The results are regrouped by the
     * username stored on each entity, so users with no stored entries are absent from the map.
     */
    private Map<String, List<ForbiddenUserDbNameEntity>> getEntityMap(
            Collection<ForbiddenUserDbNameUIDto> dtoCollection) {
        return dtoCollection.stream()
                .map(ForbiddenUserDbNameUIDto::getUsername)
                .distinct()
                .flatMap(username -> forbiddenUserDbNameDao.getByUsername(username).stream())
                .collect(Collectors.groupingBy(ForbiddenUserDbNameEntity::getUsername, Collectors.toList()));
    }

    /**
     * Audits, per user, updates of existing cluster entries, creation of new ones
     * and deletion of entries no longer requested.
     */
    private void save(
            final AuditInfoDto info,
            final Collection<ForbiddenUserDbNameUIDto> dtoCollection,
            final Map<String, List<ForbiddenUserDbNameEntity>> entityMap) {
        // Requests are grouped by username, with a null username mapped to the empty string.
        // Several DTOs for the same user are therefore merged into one comparison.
        dtoCollection.stream()
                .collect(Collectors.groupingBy(forbiddenUserDto -> ofNullable(forbiddenUserDto.getUsername())
                        .orElse(""), Collectors.toList()))
                .forEach((username, collection) -> {
                    // All clusters of a user are merged and keyed by id. A null cluster list
                    // counts as empty. When ids repeat, minBy sees two equal ids and keeps the
                    // first DTO. For example, requests listing clusters [1, 2] and [2] give {1,
                    // 2}, where 2 comes from the first request.
                    var clusters = collection.stream()
                            .flatMap(dto -> ofNullable(dto.getClusters()).stream().flatMap(Collection::stream))
                            .collect(toMap(ClusterUIDto::getId, Function.identity(),
                                    BinaryOperator.minBy(Comparator.comparingInt(ClusterUIDto::getId))));
                    // A user with no entries in the snapshot takes the creation-only branch below.
                    ofNullable(entityMap.get(username)).ifPresentOrElse(entities -> {
                        clusters.forEach((id, dto) -> {
                            entities.stream()
                                    .filter(entity -> entity.getClusterId().equals(id))
                                    .findAny()
                                    .ifPresentOrElse(entity ->
                                            auditForbiddenDbService.update(info, entity, dto),
                                            () -> auditForbiddenDbService.create(info, username, dto));
                        });
                        // Runs after the update and create pass. Only stored entries whose cluster
                        // id is absent from the request are audited as deleted.
                        entities.stream()
                                .filter(entity -> !clusters.containsKey(entity.getClusterId()))
                                .forEach(entity -> auditForbiddenDbService.delete(info, entity));
                    }, () -> {
                        // A new user with at least one cluster gets one creation record per
                        // cluster.
                        if (!clusters.isEmpty()) {
                            clusters.values().forEach(dto -> auditForbiddenDbService.create(info, username, dto));
                        } else {
                            // A new user whose request names no clusters still gets a single
                            // creation record without a cluster.
                            auditForbiddenDbService.create(info, username);
                        }
                    });
                });
    }
}
