/*
 * Pairs a session with one lock entry and a boolean flag; Lombok names the flag's getter
 * isFromMaster().
 */
package io.arenadata.adcc.adb.sessions;

import lombok.Data;

@Data
public class SessionWithSessionLockEntity {
    private final SessionEntity sessionEntity;
    private final SessionLockEntity sessionLockEntity;
    private final boolean isFromMaster;
}
