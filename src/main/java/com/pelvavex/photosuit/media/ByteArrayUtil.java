/*
 * Copies a slice of data into a new array after NalUnitParser's four start-code bytes, giving a
 * NAL unit with a start-code prefix.
 */
package com.pelvavex.photosuit.media;

public final class ByteArrayUtil {
    /**
     * NAL_START_CODE followed by length bytes of data from offset.
     */
    public static byte[] buildNalUnit(byte[] data, int offset, int length) {
        byte[] nalUnit = new byte[NalUnitParser.NAL_START_CODE.length + length];
        System.arraycopy(NalUnitParser.NAL_START_CODE, 0, nalUnit, 0, NalUnitParser.NAL_START_CODE.length);
        System.arraycopy(data, offset, nalUnit, NalUnitParser.NAL_START_CODE.length, length);
        return nalUnit;
    }
}
