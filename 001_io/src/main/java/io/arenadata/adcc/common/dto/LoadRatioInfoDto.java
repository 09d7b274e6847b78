/*
 * Adds to an instance's load figures three maps from message type to count, for received, sent and
 * failed messages; equality and toString include the inherited fields.
 */
package io.arenadata.adcc.common.dto;

import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Load of an instance with its message counters by message type: received, sent and failed.
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class LoadRatioInfoDto extends LoadRatioInfo {
    /**
     * Defaults to an empty immutable map rather than null.
     */
    private Map<String, Long> inCounters = Map.of();
    private Map<String, Long> outCounters = Map.of();
    private Map<String, Long> failedCounters = Map.of();

    public LoadRatioInfoDto(long total,
                            long lastProcessedMessages,
                            Long lastHandledMessageAt,
                            Map<String, Long> inCounters,
                            Map<String, Long> outCounters,
                            Map<String, Long> failedCounters,
                            int intervalSec) {
        // intervalSec comes last in this constructor but fourth in the parent's.
        super(total, lastProcessedMessages, lastHandledMessageAt, intervalSec);
        // A null argument replaces the empty default with null.
        this.inCounters = inCounters;
        this.outCounters = outCounters;
        this.failedCounters = failedCounters;
    }
}
