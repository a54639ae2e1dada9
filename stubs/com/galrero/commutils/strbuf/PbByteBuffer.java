// Stand-in for the maker's client SDK (commutils, not served by any registry): reads and writes
// shorts (little-endian) and byte runs in a byte array.
package com.galrero.commutils.strbuf;

public class PbByteBuffer {

    public static short getShort(byte[] buf, int offset) {
        return (short) ((buf[offset] & 0xff) | (buf[offset + 1] << 8));
    }

    public static void putShort(byte[] buf, int offset, short value) {
        buf[offset] = (byte) value;
        buf[offset + 1] = (byte) (value >> 8);
    }

    public static void getBytes(byte[] buf, int offset, byte[] dst, int dstOffset, int len) {
        System.arraycopy(buf, offset, dst, dstOffset, len);
    }

    public static void putBytes(byte[] buf, int offset, byte[] src, int srcOffset, int len) {
        System.arraycopy(src, srcOffset, buf, offset, len);
    }
}
