package io.arenadata.adcc.common.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

/**
 * Converts between UUIDs and the binary objectGUID of directory entries. The binary form keeps
 * the first three UUID fields little-endian and the last eight bytes as they are, so the GUID
 * 01020304-0506-0708-090a-0b0c0d0e0f10 is stored as 04 03 02 01 06 05 08 07 09 0a ... 10.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class UUIDTransformerUtils {

    private static final int GUID_LENGTH = 16;

    public static UUID bytesToUUID(final byte[] bytes) {
        if (bytes.length != GUID_LENGTH) {
            throw new IllegalArgumentException("A GUID has 16 bytes, got " + bytes.length);
        }
        final ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        final long timeLow = Integer.toUnsignedLong(buffer.getInt());
        final long timeMid = Short.toUnsignedLong(buffer.getShort());
        final long timeHigh = Short.toUnsignedLong(buffer.getShort());
        final long mostSignificant = (timeLow << 32) | (timeMid << 16) | timeHigh;
        final long leastSignificant = buffer.order(ByteOrder.BIG_ENDIAN).getLong();
        return new UUID(mostSignificant, leastSignificant);
    }

    public static byte[] uuidToBytes(final UUID uuid) {
        final long mostSignificant = uuid.getMostSignificantBits();
        return ByteBuffer.allocate(GUID_LENGTH)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putInt((int) (mostSignificant >>> 32))
                .putShort((short) (mostSignificant >>> 16))
                .putShort((short) mostSignificant)
                .order(ByteOrder.BIG_ENDIAN)
                .putLong(uuid.getLeastSignificantBits())
                .array();
    }

    /**
     * The objectGUID value of a UUID text as an LDAP filter assertion value, every byte escaped as
     * a backslash and two hex digits, e.g. "\04\03\02\01...".
     */
    public static String uuidToLdapGuid(final String uuid) {
        final StringBuilder result = new StringBuilder(GUID_LENGTH * 3);
        for (byte b : uuidToBytes(UUID.fromString(uuid))) {
            result.append('\\').append(String.format("%02x", b & 0xff));
        }
        return result.toString();
    }
}
