package com.google.android.exoplayer2.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.google.android.exoplayer2.ParserException;
import com.pelvavex.photosuit.media.ByteArrayReader;

import org.junit.Test;

public class HevcConfigTest {
    /**
     * An hvcC record: 21 fixed bytes, lengthSizeMinusOne 3, then the given arrays.
     */
    private static HevcConfig parse(int... arrays) throws ParserException {
        byte[] record = new byte[22 + arrays.length];
        record[21] = (byte) 0xFF;
        for (int i = 0; i < arrays.length; i++) {
            record[22 + i] = (byte) arrays[i];
        }
        ByteArrayReader reader = new ByteArrayReader();
        reader.reset(record, record.length);
        return HevcConfig.parse(reader);
    }

    @Test
    public void parseJoinsAllNalUnitsWithStartCodes() throws Exception {
        // Two arrays: a VPS of 3 bytes, then an SPS of 2 bytes and a PPS of 1 byte.
        HevcConfig config = parse(2, 0xA0, 0, 1, 0, 3, 0x40, 1, 0x0C, 0xA1, 0, 2, 0, 2, 0x42, 1, 0, 1, 0x44);
        assertEquals(4, config.nalUnitLengthSize);
        assertEquals(1, config.initializationData.size());
        assertArrayEquals(new byte[] {0, 0, 0, 1, 0x40, 1, 0x0C, 0, 0, 0, 1, 0x42, 1, 0, 0, 0, 1, 0x44}, config.initializationData.get(0));

        assertNull(parse(0).initializationData);
    }

    @Test
    public void truncatedRecordThrows() {
        try {
            // A unit of 10 bytes with only 3 present
            parse(1, 0xA0, 0, 1, 0, 10, 0x40, 1, 0x0C);
            fail();
        } catch (ParserException expected) {
        }
    }
}
