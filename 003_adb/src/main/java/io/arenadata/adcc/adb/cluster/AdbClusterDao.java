/*
 * Declares the per-cluster reads, plus one write, that callers run against a cluster chosen by
 * integer id: start time, non-idle activity, segment topology, databases, audit since a timestamp,
 * slot registration, GUC values, version, hosts and tablespace identity.
 */
package io.arenadata.adcc.adb.cluster;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;

public interface AdbClusterDao {

    Optional<Timestamp> getClusterStartTime(int clusterId);

    Collection<StatActivityEntity> getStatActivityWithoutIdle(int clusterId);

    Collection<SegmentEntity> getClusterTopology(int clusterId);

    Collection<String> fetchClusterDatabases(int clusterId);

    Collection<AuditAdbEntity> getAudit(int clusterId, Timestamp since);

    void gpRegisterForSlots(int clusterId, GpRegisterForSlotParam param);

    Collection<ClusterGucDto> getClusterGucs(int clusterId, Collection<String> gucs);

    String getClusterVersion(int clusterId);

    Collection<String> getClusterHosts(int clusterId);

    Map<String, String> getTablespaceIdentity(int clusterId);
}
