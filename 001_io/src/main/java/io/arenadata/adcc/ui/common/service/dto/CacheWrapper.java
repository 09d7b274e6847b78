/*
 * Pairs a fixed item with an updated flag that starts false and can be set later.
 */
package io.arenadata.adcc.ui.common.service.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
public class CacheWrapper<T> {

    private final T item;

    @Setter
    private boolean updated;

    public CacheWrapper(final T item) {
        this.item = item;
        this.updated = false;
    }
}
