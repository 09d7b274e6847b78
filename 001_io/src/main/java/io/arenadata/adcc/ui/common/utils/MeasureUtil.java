/*
 * Times a supplier or runnable in wall-clock milliseconds and hands the duration to a consumer. By
 * default that consumer writes a debug log line tagged with the given tag or with the block's own
 * string form.
 */
package io.arenadata.adcc.ui.common.utils;

import java.util.function.LongConsumer;
import java.util.function.Supplier;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class MeasureUtil {

    private static final String DEBUG_EXPRESSION = "[{}] duration {} ms";

    public static <T> T measureMs(Supplier<T> block) {
        // The block's own toString is logged as the tag.
        return measureMs(block, (duration) -> log.debug(DEBUG_EXPRESSION, block, duration));
    }

    public static <T> T measureMs(Supplier<T> block, String tag) {
        return measureMs(block, (duration) -> log.debug(DEBUG_EXPRESSION, tag, duration));
    }

    public static <T> T measureMs(Supplier<T> block, LongConsumer durationConsumer) {
        // The duration is reported in finally, so it is passed on even when the block throws, and
        // the exception still propagates.
        long start = System.currentTimeMillis();
        try {
            return block.get();
        } finally {
            durationConsumer.accept((System.currentTimeMillis() - start));
        }
    }

    public static void measureMs(Runnable block) {
        measureMs(block, (duration) -> log.debug(DEBUG_EXPRESSION, block, duration));
    }

    public static void measureMs(Runnable block, String tag) {
        measureMs(block, (duration) -> log.debug(DEBUG_EXPRESSION, tag, duration));
    }

    public static void measureMs(Runnable block, LongConsumer durationConsumer) {
        // Same timing as the supplier form, without a result.
        long start = System.currentTimeMillis();
        try {
            block.run();
        } finally {
            durationConsumer.accept((System.currentTimeMillis() - start));
        }
    }
}
