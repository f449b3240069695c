package com.google.android.exoplayer2.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.android.exoplayer2.ParserException;
import com.pelvavex.photosuit.media.ByteArrayReader;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class AvcConfigTest {
    private static final byte[] PPS = {0x68, (byte) 0xCE, 0x3C, (byte) 0x80};

    /**
     * A High profile SPS of 1920x1088 coded, cropped by 8 rows to 1080, with a 4x4 scaling list,
     * VUI aspect_ratio_idc 14 (4:3) and an emulation prevention byte after level_idc 0.
     */
    private static byte[] sps() {
        return concat(new byte[] {0x67, 100, 0, 0, 3}, bits("1 010 1 1 0 1 1 000010001 0000000 1 1 011 00101 0 0000001111000 0000001000100 1 1 1 1 1 1 00101 1 1 00001110 1"));
    }

    /**
     * Bytes from a string of bits, spaces ignored, zero-padded to whole bytes.
     */
    private static byte[] bits(String bits) {
        bits = bits.replace(" ", "");
        byte[] bytes = new byte[(bits.length() + 7) / 8];
        for (int i = 0; i < bits.length(); i++) {
            if (bits.charAt(i) == '1') {
                bytes[i / 8] |= 0x80 >> (i % 8);
            }
        }
        return bytes;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    /**
     * An avcC record with one SPS and one PPS, each after a 16-bit length.
     */
    private static byte[] avcC(int lengthSizeByte) {
        byte[] sps = sps();
        return concat(new byte[] {1, 100, 0, 40, (byte) lengthSizeByte, (byte) 0xE1, 0, (byte) sps.length}, sps, new byte[] {1, 0, (byte) PPS.length}, PPS);
    }

    private static AvcConfig parse(byte[] record) throws ParserException {
        ByteArrayReader reader = new ByteArrayReader();
        reader.reset(record, record.length);
        return AvcConfig.parse(reader);
    }

    @Test
    public void parseGivesSpsDimensionsAndNalUnits() throws Exception {
        // lengthSizeMinusOne 1: the SPS is read after its start code, whatever the length size.
        AvcConfig config = parse(avcC(0xFD));
        assertEquals(2, config.nalUnitLengthSize);
        assertEquals(1920, config.width);
        assertEquals(1080, config.height);
        assertEquals(4f / 3f, config.e, 0f);
        assertEquals(2, config.initializationData.size());
        assertArrayEquals(concat(new byte[] {0, 0, 0, 1}, sps()), config.initializationData.get(0));
        assertArrayEquals(concat(new byte[] {0, 0, 0, 1}, PPS), config.initializationData.get(1));
    }

    @Test
    public void badRecordsThrow() throws Exception {
        byte[] record = avcC(0xFF);
        try {
            parse(Arrays.copyOf(record, 12));
            fail();
        } catch (ParserException expected) {
        }
        try {
            parse(avcC(0xFE));
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
