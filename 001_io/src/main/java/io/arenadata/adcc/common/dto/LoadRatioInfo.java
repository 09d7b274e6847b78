package io.arenadata.adcc.common.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Message load of an agent or server instance: messages received in total, messages processed in
 * the last interval of intervalSec seconds, and when the last message was handled (epoch millis,
 * null if never).
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class LoadRatioInfo {
    private long total;
    private long lastProcessedMessages;
    private Long lastHandledMessageAt;
    private int intervalSec;
}
