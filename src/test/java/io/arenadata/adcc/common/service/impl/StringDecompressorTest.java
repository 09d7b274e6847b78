/*
 * Checks that StringDecompressor turns zlib-compressed bytes back into UTF-8 text, returns null
 * for null, and reports bytes that are not a zlib stream as UncheckedIOException.
 */
package io.arenadata.adcc.common.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.Deflater;

import org.junit.jupiter.api.Test;

class StringDecompressorTest {

    private final StringDecompressor decompressor = new StringDecompressor();

    /**
     * Compresses the way zlib's compress() does: a zlib stream (header, deflate data, checksum).
     */
    private static byte[] zlibCompress(String text) {
        Deflater deflater = new Deflater();
        deflater.setInput(text.getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        // The buffer holds the output of the short test strings, so one deflate call after finish
        // writes the whole stream, and copyOf trims it to the written length.
        byte[] buffer = new byte[1024];
        int length = deflater.deflate(buffer);
        deflater.end();
        return Arrays.copyOf(buffer, length);
    }

    @Test
    void restoresUtf8TextCompressedByTheAgent() {
        // The text has non-ASCII characters, so decoding with the wrong charset would fail the
        // comparison.
        String text = "SELECT * FROM sales WHERE region = 'Süd' /* ×2 */";
        assertEquals(text, decompressor.decompress(zlibCompress(text)));
        assertNull(decompressor.decompress(null));
    }

    @Test
    void rejectsBytesThatAreNotZlib() {
        assertThrows(UncheckedIOException.class,
                () -> decompressor.decompress("plain text".getBytes(StandardCharsets.UTF_8)));
    }
}
