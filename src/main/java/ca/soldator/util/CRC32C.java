package ca.soldator.util;

import java.util.Arrays;

/**
 * CRC-32C (Castagnoli) of a frame, carried as 4 bytes in little-endian order after the data.
 */
public class CRC32C {

    /**
     * The CRC of data as 4 bytes, lowest byte first.
     */
    public static byte[] crc32c_bytes(byte[] data) {
        return crc32c_bytes(data, data.length);
    }

    private static byte[] crc32c_bytes(byte[] data, int length) {
        java.util.zip.CRC32C crc = new java.util.zip.CRC32C();
        crc.update(data, 0, length);
        long value = crc.getValue();
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static byte[] concat(byte[] a, byte[] b) {
        byte[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    /**
     * True when the last 4 bytes are the CRC of the bytes before them; a frame of 4 bytes or
     * fewer carries no data and is not valid.
     */
    public static boolean verify(byte[] frameWithCrc) {
        int length = frameWithCrc.length - 4;
        if (length <= 0)
            return false;
        byte[] crc = crc32c_bytes(frameWithCrc, length);
        return Arrays.equals(crc, Arrays.copyOfRange(frameWithCrc, length, frameWithCrc.length));
    }
}
