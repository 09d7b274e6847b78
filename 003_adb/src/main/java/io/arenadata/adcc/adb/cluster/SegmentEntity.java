/*
 * Segment id and hostname pair with value equality; the no-arg constructor leaves id 0 and
 * hostname null.
 */
package io.arenadata.adcc.adb.cluster;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
public class SegmentEntity {
    private int segmentId;
    private String hostname;
}
