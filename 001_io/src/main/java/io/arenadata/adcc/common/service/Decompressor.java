package io.arenadata.adcc.common.service;

/**
 * Turns compressed bytes back into a value.
 */
public interface Decompressor<T> {

    T decompress(byte[] bytes);
}
