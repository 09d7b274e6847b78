/*
 * Wraps cluster-related controller methods in around advice so that each call is audited. Every
 * advice reads its arguments by position: index 0 is the logged-in principal, and later indexes
 * are the method's own parameters. It then loads the prior cluster state the audit needs and
 * passes the join point, the username and a callback to the inherited execute. The advice never
 * calls proceed itself, so the controller method can run only inside execute. Every lookup done
 * before that call therefore sees the state before the change. Each callback forwards the captured
 * values to AuditClusterService or AuditExportService.
 */
package io.arenadata.adcc.ui.domains.cluster.aspect;

import io.arenadata.adcc.adb.cluster.ClusterGucDto;
import io.arenadata.adcc.ui.common.aspect.AuditAbstractAspect;
import io.arenadata.adcc.ui.domains.audit.service.AuditClusterService;
import io.arenadata.adcc.ui.domains.audit.service.AuditExportService;
import io.arenadata.adcc.ui.domains.cluster.dao.ClusterDao;
import io.arenadata.adcc.ui.domains.cluster.dao.entity.ClusterEntity;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterCreateUIDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterUpdateDatabasesUIDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterUpdateUIDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.DatabaseConnectionUIDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.FetchAndCreateClusterUIDto;
import io.arenadata.adcc.ui.domains.cluster.service.ClusterService;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterDto;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.security.core.userdetails.UserDetails;

@Aspect
@AllArgsConstructor
public class AuditClusterAspect extends AuditAbstractAspect {

    /**
     * clusterService and clusterDao supply the cluster data from before the change; the two audit
     * services are called from the callbacks.
     */
    private final AuditClusterService auditClusterService;
    private final ClusterService clusterService;
    private final AuditExportService auditExportService;
    private final ClusterDao clusterDao;

    /**
     * Nothing exists before creation, so only the request DTO at argument 1 is captured. A null
     * principal gives an empty username; a non-null one must be a UserDetails, or the cast throws
     * ClassCastException.
     */
    @Around("execution(* io.arenadata.adcc.ui.domains.cluster.rest.controller.ClusterRestController.create(..)))")
    public Object create(final ProceedingJoinPoint joinPoint) {
        final ClusterCreateUIDto dto = (ClusterCreateUIDto) joinPoint.getArgs()[1];

        return execute(
                joinPoint,
                Optional.ofNullable(joinPoint.getArgs()[0])
                        .map(loggedUser -> ((UserDetails) loggedUser)
                                .getUsername()
                        )
                        .orElse(""),
                (info, result) -> auditClusterService.create(info, dto)
        );
    }

    /**
     * The stored cluster is loaded before execute so that the callback can compare it with the
     * update DTO at argument 2.
     */
    @Around("execution(* io.arenadata.adcc.ui.domains.cluster.rest.controller.ClusterRestController.update(..)))")
    public Object update(final ProceedingJoinPoint joinPoint) {
        final int clusterId = (int) joinPoint.getArgs()[1];
        final ClusterUpdateUIDto dto = (ClusterUpdateUIDto) joinPoint.getArgs()[2];
        ClusterDto entity = clusterService.getById(clusterId);

        return execute(
                joinPoint,
                Optional.ofNullable(joinPoint.getArgs()[0])
                        .map(loggedUser -> ((UserDetails) loggedUser)
                                .getUsername()
                        )
                        .orElse(""),
                (info, result) -> auditClusterService.update(info, entity, dto)
        );
    }

    /**
     * Follows the same pattern as update: the cluster as it was is fetched first, so the audit can
     * compare it with the new database settings.
     */
    @Around("execution(* io.arenadata.adcc.ui.domains.cluster.rest.controller.ClusterRestController.updateDatabases(..)))")
    public Object updateDatabases(final ProceedingJoinPoint joinPoint) {
        final int clusterId = (int) joinPoint.getArgs()[1];
        final ClusterUpdateDatabasesUIDto dto = (ClusterUpdateDatabasesUIDto) joinPoint.getArgs()[2];
        ClusterDto entity = clusterService.getById(clusterId);

        return execute(
                joinPoint,
                Optional.ofNullable(joinPoint.getArgs()[0])
                        .map(loggedUser -> ((UserDetails) loggedUser)
                                .getUsername()
                        )
                        .orElse(""),
                (info, result) -> auditClusterService.updateDatabases(info, entity, dto)
        );
    }

    /**
     * Uses the ClusterEntity from clusterDao rather than a ClusterDto. Argument 2 is the new
     * collection of database names, cast without any check on its element type.
     */
    @Around("execution(* io.arenadata.adcc.ui.domains.cluster.rest.controller.ExportMetricsRestController."
            + "setExportDatabases(..)))")
    public Object setExportDatabases(final ProceedingJoinPoint joinPoint) {
        final int clusterId = (int) joinPoint.getArgs()[1];
        final Collection<String> databases = (Collection<String>) joinPoint.getArgs()[2];
        ClusterEntity cluster = clusterDao.get(clusterId);

        return execute(
                joinPoint,
                Optional.ofNullable(joinPoint.getArgs()[0])
                        .map(loggedUser -> ((UserDetails) loggedUser)
                                .getUsername()
                        )
                        .orElse(""),
                (info, result) -> auditExportService.setExportDatabases(info, cluster, databases)
        );
    }

    /**
     * The cluster is captured before execute, so the audit gets its details as they were before
     * the deletion.
     */
    @Around("execution(* io.arenadata.adcc.ui.domains.cluster.rest.controller.ClusterRestController.delete(..)))")
    public Object delete(final ProceedingJoinPoint joinPoint) {
        final int clusterId = (int) joinPoint.getArgs()[1];

        ClusterDto entity = clusterService.getById(clusterId);

        return execute(
                joinPoint,
                Optional.ofNullable(joinPoint.getArgs()[0])
                        .map(loggedUser -> ((UserDetails) loggedUser)
                                .getUsername()
                        )
                        .orElse(""),
                (info, result) -> auditClusterService.delete(info, entity)
        );
    }

    /**
     * Collects the existing non-archived clusters that share the new connection's URL up to the
     * last '/', so the audit can record what the recreation replaces.
     */
    @Around("execution(* io.arenadata.adcc.ui.domains.cluster.rest.controller.ClusterRestController.recreateCluster(..)))")
    public Object recreateCluster(final ProceedingJoinPoint joinPoint) {
        final FetchAndCreateClusterUIDto dto = (FetchAndCreateClusterUIDto) joinPoint.getArgs()[1];
        // A lambda cannot assign a local variable, so the default cluster's id is passed out of
        // peek through this holder. It stays null when no matching cluster is the default; with
        // several defaults, the last one streamed wins.
        final AtomicReference<Integer> defaultClusterId = new AtomicReference<>(null);
        // A null or blank URL gives an empty list. Otherwise both URLs are cut at their last '/',
        // which drops the database name, so two URLs that differ only after that slash compare
        // equal. Every non-archived stored URL must contain a '/', or substring(0, -1) throws.
        final Collection<ClusterDto> oldClusters = Optional.ofNullable(dto.getConnection().getUrl())
                .filter(url -> !url.isBlank())
                .map(jdbcUrl -> jdbcUrl.substring(0, jdbcUrl.lastIndexOf("/")))
                .map(jdbcUrl -> clusterService.get().stream()
                        .filter(cluster -> {
                            String clusterUrl = cluster.getConnectionDto().getJdbcUrl();
                            return !cluster.isArchived()
                                    && jdbcUrl.equals(clusterUrl.substring(0, clusterUrl.lastIndexOf("/")));
                        })
                        .peek(cluster -> {
                            // peek runs during collect, so the id is already set before the
                            // callback reads it.
                            if (cluster.isDefault())
                                defaultClusterId.set(cluster.getId());
                        })
                        .collect(Collectors.toUnmodifiableList())
                )
                .orElse(List.of());

        return execute(
                joinPoint,
                Optional.ofNullable(joinPoint.getArgs()[0])
                        .map(loggedUser -> ((UserDetails) loggedUser)
                                .getUsername()
                        )
                        .orElse(""),
                (info, result) -> auditClusterService.recreateCluster(info, oldClusters, defaultClusterId.get(), dto)
        );
    }

    /**
     * Here argument 1 is a cluster name, not an id, so the cluster is looked up by name; the new
     * connection DTO is argument 2.
     */
    @Around("execution(* io.arenadata.adcc.ui.domains.cluster.rest.controller.ClusterRestController.updateJdbcUrl(..)))")
    public Object updateJdbcUrl(final ProceedingJoinPoint joinPoint) {
        final String clusterName = (String) joinPoint.getArgs()[1];
        ClusterDto entity = clusterService.getByName(clusterName);
        final DatabaseConnectionUIDto dto = (DatabaseConnectionUIDto) joinPoint.getArgs()[2];

        return execute(
                joinPoint,
                Optional.ofNullable(joinPoint.getArgs()[0])
                        .map(loggedUser -> ((UserDetails) loggedUser)
                                .getUsername()
                        )
                        .orElse(""),
                (info, result) -> auditClusterService.updateJdbcUrl(info, entity, dto)
        );
    }

    /**
     * Reads both the current default and the cluster about to become the default, so the audit can
     * show the switch from one to the other.
     */
    @Around("execution(* io.arenadata.adcc.ui.domains.cluster.rest.controller.ClusterRestController.setClusterDefault(..)))")
    public Object setDefault(final ProceedingJoinPoint joinPoint) {
        final int clusterId = (int) joinPoint.getArgs()[1];
        final ClusterDto oldDefault = clusterService.getDefault();
        final ClusterDto newDefault = clusterService.getById(clusterId);

        return execute(
                joinPoint,
                Optional.ofNullable(joinPoint.getArgs()[0])
                        .map(loggedUser -> ((UserDetails) loggedUser)
                                .getUsername()
                        )
                        .orElse(""),
                (info, result) -> auditClusterService.setDefault(info, oldDefault, newDefault)
        );
    }

    /**
     * activate and archive both call setArchive and differ only in the flag: false for activation,
     * true for archiving.
     */
    @Around("execution(* io.arenadata.adcc.ui.domains.cluster.rest.controller.ClusterRestController.activate(..)))")
    public Object activate(final ProceedingJoinPoint joinPoint) {
        final int clusterId = (int) joinPoint.getArgs()[1];
        final ClusterDto entity = clusterService.getById(clusterId);
        final String username = Optional.ofNullable(joinPoint.getArgs()[0])
                .map(loggedUser -> ((UserDetails) loggedUser)
                        .getUsername()
                )
                .orElse("");
        return execute(
                joinPoint,
                username,
                (info, result) -> auditClusterService.setArchive(info, entity, false)
        );
    }

    /**
     * Mirrors activate, with the archive flag set to true.
     */
    @Around("execution(* io.arenadata.adcc.ui.domains.cluster.rest.controller.ClusterRestController.archive(..)))")
    public Object archive(final ProceedingJoinPoint joinPoint) {
        final int clusterId = (int) joinPoint.getArgs()[1];
        final ClusterDto entity = clusterService.getById(clusterId);
        final String username = Optional.ofNullable(joinPoint.getArgs()[0])
                .map(loggedUser -> ((UserDetails) loggedUser)
                        .getUsername()
                )
                .orElse("");
        return execute(
                joinPoint,
                username,
                (info, result) -> auditClusterService.setArchive(info, entity, true)
        );
    }

    @Around("execution(* io.arenadata.adcc.ui.domains.cluster.rest.controller.ClusterRestController.setGucs(..)))")
    public Object setGucs(final ProceedingJoinPoint joinPoint)
    {
        final int clusterId = (int) joinPoint.getArgs()[1];
        final ClusterDto cluster = clusterService.getById(clusterId);
        final Map<String, String> gucs = (Map<String, String>) joinPoint.getArgs()[2];
        // Snapshot of the current GUC values keyed by name, taken before the controller can apply
        // the new ones. Collectors.toMap throws IllegalStateException if two GUCs share a name.
        final Map<String, String> oldGucs =
                clusterService.getClusterGucs(clusterId).stream()
                        .collect(Collectors.toMap(ClusterGucDto::getName, ClusterGucDto::getValue));
        final String username = Optional.ofNullable(joinPoint.getArgs()[0])
                .map(loggedUser -> ((UserDetails) loggedUser)
                        .getUsername()
                )
                .orElse("");
        // Only the cluster's name is passed on, together with the new and old maps, for the audit
        // to compare.
        return execute(
                joinPoint,
                username,
                (info, result) -> auditClusterService.setGuc(info, gucs, oldGucs, cluster.getName())
        );
    }

}
