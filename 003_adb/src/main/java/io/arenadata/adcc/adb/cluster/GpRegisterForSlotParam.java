/*
 * Immutable group of four ints passed to gpRegisterForSlots; Lombok supplies getters, value
 * equality, toString and an all-field constructor.
 */
package io.arenadata.adcc.adb.cluster;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
@RequiredArgsConstructor
public class GpRegisterForSlotParam {
    private final int tmId;
    private final int ssid;
    private final int ccnt;
    private final int ttl;
}
