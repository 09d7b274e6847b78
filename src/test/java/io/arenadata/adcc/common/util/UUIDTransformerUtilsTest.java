/*
 * Checks conversion between UUIDs and objectGUID byte order, both ways, and the escaped form of
 * those bytes for an LDAP filter.
 */
package io.arenadata.adcc.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class UUIDTransformerUtilsTest {

    private static final UUID GUID = UUID.fromString("01020304-0506-0708-090a-0b0c0d0e0f10");
    /**
     * Against the UUID text, the first three groups are byte-reversed (01020304 becomes 4,3,2,1,
     * 0506 becomes 6,5, 0708 becomes 8,7), while the last eight bytes keep their order.
     */
    private static final byte[] OBJECT_GUID = {4, 3, 2, 1, 6, 5, 8, 7, 9, 10, 11, 12, 13, 14, 15, 16};

    @Test
    void convertsBetweenObjectGuidBytesAndUuid() {
        assertEquals(GUID, UUIDTransformerUtils.bytesToUUID(OBJECT_GUID));
        assertArrayEquals(OBJECT_GUID, UUIDTransformerUtils.uuidToBytes(GUID));
        // Bytes of 0x80 and above are negative in Java, so this round trip checks that sign
        // extension does not corrupt the result.
        UUID high = UUID.fromString("f1f2f3f4-f5f6-f7f8-f9fa-fbfcfdfeff00");
        assertEquals(high, UUIDTransformerUtils.bytesToUUID(UUIDTransformerUtils.uuidToBytes(high)));
        // Fewer than 16 bytes must be rejected rather than padded.
        assertThrows(IllegalArgumentException.class, () -> UUIDTransformerUtils.bytesToUUID(new byte[15]));
    }

    @Test
    void escapesEveryByteForAnLdapFilter() {
        // Each byte, in objectGUID order, is written as a backslash and two lowercase hex digits.
        assertEquals("\\04\\03\\02\\01\\06\\05\\08\\07\\09\\0a\\0b\\0c\\0d\\0e\\0f\\10",
                UUIDTransformerUtils.uuidToLdapGuid(GUID.toString()));
    }
}
