/*
 * Turns one splice information section into a Metadata object that holds at most one splice
 * command. A bit reader walks the header for the 33-bit PTS adjustment, the command length and the
 * command type. A byte reader over the same bytes is moved to the command body and passed to the
 * parser for that type. Both readers and the timestamp adjuster are fields reused across calls.
 */
package com.google.android.exoplayer2.metadata.scte35;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataDecoder;
import com.google.android.exoplayer2.metadata.MetadataDecoderException;
import com.google.android.exoplayer2.metadata.MetadataInputBuffer;
import com.pelvavex.photosuit.media.BitArrayReader;
import com.pelvavex.photosuit.media.ByteArrayReader;
import com.pelvavex.photosuit.media.TimestampAdjuster;

import java.nio.ByteBuffer;

public final class SpliceInfoDecoder implements MetadataDecoder {
    private TimestampAdjuster timestampAdjuster;
    private final ByteArrayReader a = new ByteArrayReader();
    private final BitArrayReader b = new BitArrayReader();

    @Override
    public Metadata decode(MetadataInputBuffer inputBuffer) throws MetadataDecoderException {
        // The adjuster is rebuilt when none exists yet, or when the buffer's subsample offset
        // differs from the adjuster's c() value; buffers with the same offset keep using one
        // adjuster.
        if (this.timestampAdjuster == null || inputBuffer.subsampleOffsetUs != this.timestampAdjuster.c()) {
            this.timestampAdjuster = new TimestampAdjuster(inputBuffer.timeUs);
            this.timestampAdjuster.c(inputBuffer.timeUs - inputBuffer.subsampleOffsetUs);
        }
        ByteBuffer data = inputBuffer.data;
        byte[] sectionData = data.array();
        int sectionSize = data.limit();
        this.a.reset(sectionData, sectionSize);
        this.b.reset(sectionData, sectionSize);
        this.b.skipBits(39);
        // 33-bit pts adjustment: the high bit, then the low 32 bits
        long ptsAdjustmentHighBit = this.b.readBits(1);
        // The mask stops a low word with its top bit set from sign-extending over the high bit;
        // for example, high bit 1 and low word 0x10 give 0x100000010.
        long ptsAdjustment = (ptsAdjustmentHighBit << 32) | (this.b.readBits(32) & 0xFFFFFFFFL);
        this.b.skipBits(20);
        int spliceCommandLength = this.b.readBits(12);
        SpliceCommand command = null;
        int spliceCommandType = this.b.readBits(8);
        // The bit reader has now consumed 39+1+32+20+12+8 = 112 bits, which is 14 bytes, so this
        // skip puts the byte reader at the command body.
        this.a.skipBytes(14);
        switch (spliceCommandType) {
            case 0:
                command = new SpliceNullCommand();
                break;
            case 4:
                command = SpliceScheduleCommand.parseFromSection(this.a);
                break;
            case 5:
                command = SpliceInsertCommand.parseFromSection(this.a, ptsAdjustment, this.timestampAdjuster);
                break;
            case 6:
                command = TimeSignalCommand.parseFromSection(this.a, ptsAdjustment, this.timestampAdjuster);
                break;
            case 255:
                command = PrivateCommand.parseFromSection(this.a, spliceCommandLength, ptsAdjustment);
                break;
        }
        // A type not listed in the switch leaves command null and yields an empty Metadata.
        return command == null ? new Metadata() : new Metadata(command);
    }
}
