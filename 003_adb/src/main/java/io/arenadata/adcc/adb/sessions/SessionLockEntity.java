/*
 * Lock entry for a session; with every field final, @Data yields a five-argument constructor plus
 * getters, equals and hashCode.
 */
package io.arenadata.adcc.adb.sessions;

import lombok.Data;

@Data
public class SessionLockEntity {
    private final String lockType;
    private final Boolean granted;
    private final Long transactionId;
    private final Long relation;
    private final Integer gpSegmentId;
}
