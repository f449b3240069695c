/*
 * Parses an AVC decoder configuration record into the list of parameter set NAL units, the NAL
 * unit length size and, from the first sequence parameter set, the picture width, height and pixel
 * ratio. Helper b reads each parameter set as a 16-bit length followed by its payload. Reading
 * past the end of the data surfaces as ParserException.
 */
package com.google.android.exoplayer2.video;

import com.google.android.exoplayer2.ParserException;
import com.pelvavex.photosuit.media.ByteArrayReader;
import com.pelvavex.photosuit.media.ByteArrayUtil;
import com.pelvavex.photosuit.media.NalUnitParser;

import java.util.ArrayList;
import java.util.List;

public final class AvcConfig {
    public final List<byte[]> initializationData;
    public final int nalUnitLengthSize;
    /**
     * Pixel width-to-height ratio taken from the first SPS, or 1.0 when the record has none.
     */
    public final float e;
    public final int width;
    public final int height;

    public static AvcConfig parse(ByteArrayReader data) throws ParserException {
        int width;
        int height;
        float pixelWidthHeightRatio;
        try {
            data.skipBytes(4);
            // Only the low two bits count, plus one. A byte of 0xFF gives 4, while 0xFE gives 3,
            // which is rejected with IllegalStateException. That exception is not caught below, so
            // it is not wrapped in ParserException.
            int nalUnitLengthSize = (data.readUnsignedByte() & 3) + 1;
            if (nalUnitLengthSize == 3) {
                throw new IllegalStateException();
            }
            List<byte[]> initializationData = new ArrayList<>();
            // The SPS count is the low five bits, so 0xE1 gives 1, while the PPS count that
            // follows uses the whole byte. SPS units are added first, so index 0 is the first SPS.
            int numSequenceParameterSets = data.readUnsignedByte() & 31;
            for (int j = 0; j < numSequenceParameterSets; j++) {
                initializationData.add(b(data));
            }
            int numPictureParameterSets = data.readUnsignedByte();
            for (int j = 0; j < numPictureParameterSets; j++) {
                initializationData.add(b(data));
            }
            if (numSequenceParameterSets > 0) {
                NalUnitParser.SpsData spsData = NalUnitParser.parseSpsNalUnit(initializationData.get(0), NalUnitParser.NAL_START_CODE.length, initializationData.get(0).length);
                width = spsData.width;
                height = spsData.height;
                pixelWidthHeightRatio = spsData.pixelWidthAspectRatio;
            } else {
                // Without an SPS the picture size is unknown and is marked -1.
                width = -1;
                height = -1;
                pixelWidthHeightRatio = 1.0f;
            }
            return new AvcConfig(initializationData, nalUnitLengthSize, width, height, pixelWidthHeightRatio);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ParserException("Error parsing AVC config", e);
        }
    }

    private AvcConfig(List<byte[]> initializationData, int nalUnitLengthSize, int width, int height, float pixelWidthHeightRatio) {
        this.initializationData = initializationData;
        this.nalUnitLengthSize = nalUnitLengthSize;
        this.width = width;
        this.height = height;
        this.e = pixelWidthHeightRatio;
    }

    /**
     * Reads an unsigned 16-bit length, advances the reader past that many bytes, and builds the
     * NAL unit from the skipped range of the reader's array.
     */
    private static byte[] b(ByteArrayReader data) {
        int length = data.readUnsignedShort();
        int offset = data.getPosition();
        data.skipBytes(length);
        return ByteArrayUtil.buildNalUnit(data.data, offset, length);
    }
}
