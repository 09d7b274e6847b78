package io.arenadata.adcc.adb.sessions;

import java.util.Collection;

/**
 * Sessions of a cluster, given by its id.
 */
public interface AdbSessionDao {

    /**
     * Sessions of every user except filterUsername.
     */
    Collection<SessionWithSessionLockEntity> getSessions(int clusterId, String filterUsername);

    void terminateSession(int clusterId, int sessionId, Integer[] pids);

    Boolean cancelTransaction(int clusterId, int pid);

    Boolean terminateTransaction(int clusterId, int pid);
}
