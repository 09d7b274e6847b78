/*
 * Immutable page result pairing a total count with one page of items.
 */
package io.arenadata.adcc.ui.common.rest.dto;

import java.util.Collection;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
@Getter
public class PagingWrapperDto <T> {
    private final long count;
    private final Collection<T> items;
}
