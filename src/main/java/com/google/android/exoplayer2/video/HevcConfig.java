/*
 * Parses an HEVC decoder configuration record into one buffer that holds every NAL unit of every
 * array, each preceded by NAL_START_CODE, plus the NAL unit length size. A first pass sums the
 * sizes so the buffer is allocated once. The reader is then rewound, and a second pass copies the
 * units.
 */
package com.google.android.exoplayer2.video;

import com.google.android.exoplayer2.ParserException;
import com.pelvavex.photosuit.media.ByteArrayReader;
import com.pelvavex.photosuit.media.NalUnitParser;

import java.util.Collections;
import java.util.List;

public final class HevcConfig {
    public final List<byte[]> initializationData;
    public final int nalUnitLengthSize;

    public static HevcConfig parse(ByteArrayReader data) throws ParserException {
        try {
            data.skipBytes(21);
            // The low two bits plus one, giving a value from 1 to 4.
            int nalUnitLengthSize = (data.readUnsignedByte() & 3) + 1;
            int numberOfArrays = data.readUnsignedByte();
            int csdLength = 0;
            int csdStartPosition = data.getPosition();
            // First pass: total size of all NAL units, each with a start code
            for (int i = 0; i < numberOfArrays; i++) {
                data.skipBytes(1);
                int numberOfNalUnits = data.readUnsignedShort();
                for (int j = 0; j < numberOfNalUnits; j++) {
                    int nalUnitLength = data.readUnsignedShort();
                    // Each unit reserves 4 bytes for the start code that the second pass writes;
                    // for example, one array with units of 10 and 20 bytes gives 14 + 24 = 38.
                    csdLength += nalUnitLength + 4;
                    data.skipBytes(nalUnitLength);
                }
            }
            // Rewinding lets the second pass re-read the same array headers and unit lengths in
            // the same order.
            data.setPosition(csdStartPosition);
            byte[] buffer = new byte[csdLength];
            int bufferPosition = 0;
            for (int i = 0; i < numberOfArrays; i++) {
                data.skipBytes(1);
                int numberOfNalUnits = data.readUnsignedShort();
                for (int j = 0; j < numberOfNalUnits; j++) {
                    int nalUnitLength = data.readUnsignedShort();
                    System.arraycopy(NalUnitParser.NAL_START_CODE, 0, buffer, bufferPosition, NalUnitParser.NAL_START_CODE.length);
                    bufferPosition += NalUnitParser.NAL_START_CODE.length;
                    System.arraycopy(data.data, data.getPosition(), buffer, bufferPosition, nalUnitLength);
                    bufferPosition += nalUnitLength;
                    data.skipBytes(nalUnitLength);
                }
            }
            // With no NAL units, csdLength stays 0 and initializationData is null rather than an
            // empty list.
            return new HevcConfig(csdLength != 0 ? Collections.singletonList(buffer) : null, nalUnitLengthSize);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ParserException("Error parsing HEVC config", e);
        }
    }

    private HevcConfig(List<byte[]> initializationData, int nalUnitLengthSize) {
        this.initializationData = initializationData;
        this.nalUnitLengthSize = nalUnitLengthSize;
    }
}
