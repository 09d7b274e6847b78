package io.arenadata.adcc.common.service.impl;

import io.arenadata.adcc.common.service.Decompressor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.InflaterInputStream;

/**
 * Decompresses the query and plan texts the agent sends compressed: UTF-8 text in the zlib format
 * (RFC 1950, as written by zlib's compress()). Null gives null.
 */
public class StringDecompressor implements Decompressor<String> {

    @Override
    public String decompress(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try (InflaterInputStream input = new InflaterInputStream(new ByteArrayInputStream(bytes))) {
            return new String(input.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Unable to decompress text", e);
        }
    }
}
