/*
 * Tests SpliceInfoDecoder on hand-built SCTE-35 splice_info_section bytes. decode writes the
 * section header with a 33-bit pts_adjustment, then the command, wraps the bytes in a
 * MetadataInputBuffer with a sample time and subsample offset, and returns the decoder's Metadata.
 * The tests cover splice_insert, splice_null, time_signal and private commands, and command type
 * 7, which yields no entries.
 */
package com.google.android.exoplayer2.metadata.scte35;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataInputBuffer;

import java.nio.ByteBuffer;

import org.junit.Test;

public class SpliceInfoDecoderTest {
    private final SpliceInfoDecoder decoder = new SpliceInfoDecoder();

    /**
     * Decodes a splice_info_section with the given pts_adjustment, command type and command body,
     * in a buffer larger than the section.
     */
    private Metadata decode(long timeUs, long subsampleOffsetUs, long ptsAdjustment, int commandType, int... command) throws Exception {
        // The header takes 14 bytes before the command, and 8 spare bytes make the buffer longer
        // than the section.
        ByteBuffer data = ByteBuffer.allocate(14 + command.length + 8);
        // The fifth byte carries bit 32 of pts_adjustment, and putInt writes bits 0 to 31 right
        // after it.
        data.put(new byte[] {(byte) 0xFC, 0x30, 0, 0, (byte) (ptsAdjustment >> 32 & 1)});
        data.putInt((int) ptsAdjustment);
        // cw_index, tier 0xFFF, splice_command_length, splice_command_type
        data.put(new byte[] {0, (byte) 0xFF, (byte) (0xF0 | command.length >> 8), (byte) command.length, (byte) commandType});
        for (int b : command) {
            data.put((byte) b);
        }
        // flip sets the limit to the bytes written, so the 8 spare bytes stay outside the readable
        // data.
        data.flip();
        MetadataInputBuffer buffer = new MetadataInputBuffer();
        buffer.data = data;
        buffer.timeUs = timeUs;
        buffer.subsampleOffsetUs = subsampleOffsetUs;
        return this.decoder.decode(buffer);
    }

    @Test
    public void spliceInsertGivesEventFlagsAndPlaybackPosition() throws Exception {
        // pts_adjustment 0x80000007 (bit 31 set), pts_time 90000, break_duration 2700000 ticks
        Metadata metadata = decode(1000000, 500, 0x80000007L, 5, 0x80, 0, 0, 1, 0x7F, 0xEF, 0xFE, 0, 0x01, 0x5F, 0x90, 0xFE, 0, 0x29, 0x32, 0xE0, 0x12, 0x34, 1, 2);
        assertEquals(1, metadata.length());
        SpliceInsertCommand command = (SpliceInsertCommand) metadata.get(0);
        // An id above 2^31 checks that the 32-bit id is read as unsigned.
        assertEquals(0x80000001L, command.spliceEventId);
        assertFalse(command.spliceEventCancelIndicator);
        assertTrue(command.outOfNetworkIndicator);
        assertTrue(command.programSpliceFlag);
        assertFalse(command.spliceImmediateFlag);
        // The splice PTS includes pts_adjustment; here the sum 2147573655 stays below 2^33.
        assertEquals(90000 + 0x80000007L, command.programSplicePts);
        // (90000 + 0x80000007) ticks of 90 kHz are 23861929500 us, plus the 500 us subsample offset
        assertEquals(23861930000L, command.programSplicePlaybackPositionUs);
        assertTrue(command.autoReturn);
        // 2700000 ticks at 90 kHz are 30 s.
        assertEquals(30000000, command.breakDurationUs);
        assertEquals(0x1234, command.uniqueProgramId);
        assertEquals(1, command.availNum);
        assertEquals(2, command.availsExpected);

        // A cancelled event ends after its id and the cancel flag.
        command = (SpliceInsertCommand) decode(1000000, 500, 0, 5, 0, 0, 0, 9, 0xFF).get(0);
        assertEquals(9, command.spliceEventId);
        assertTrue(command.spliceEventCancelIndicator);
        // A cancel carries no splice time, so the position stays unset.
        assertEquals(SpliceCommand.TIME_UNSET, command.programSplicePlaybackPositionUs);
    }

    @Test
    public void otherCommandTypes() throws Exception {
        // Type 0 with an empty command body.
        Metadata metadata = decode(1000000, 500, 0, 0);
        assertTrue(metadata.get(0) instanceof SpliceNullCommand);

        // A new subsample offset restarts the adjustment: 90 ticks are 1000 us, plus offset 0.
        TimeSignalCommand timeSignal = (TimeSignalCommand) decode(2000000, 0, 0, 6, 0xFE, 0, 0, 0, 90).get(0);
        assertEquals(90, timeSignal.ptsTime);
        assertEquals(1000, timeSignal.playbackPositionUs);
        // 0x7F has its top bit, time_specified_flag, clear, so no PTS follows.
        timeSignal = (TimeSignalCommand) decode(2000000, 0, 0, 6, 0x7F).get(0);
        assertEquals(SpliceCommand.TIME_UNSET, timeSignal.playbackPositionUs);

        PrivateCommand privateCommand = (PrivateCommand) decode(2000000, 0, 7, 255, 'C', 'U', 'E', 'I', 1, 2, 3).get(0);
        // The four bytes after the type are read as one big-endian 32-bit identifier, and the
        // bytes left in the command become commandBytes.
        assertEquals(0x43554549L, privateCommand.identifier);
        assertArrayEquals(new byte[] {1, 2, 3}, privateCommand.commandBytes);
        // Private commands keep the pts_adjustment from the header.
        assertEquals(7, privateCommand.ptsAdjustment);

        // Command type 7 gives empty Metadata.
        assertEquals(0, decode(2000000, 0, 0, 7, 0).length());
    }
}
