package com.google.android.exoplayer2.metadata.scte35;

import com.google.android.exoplayer2.metadata.Metadata;
import com.pelvavex.photosuit.media.ByteArrayReader;
import com.pelvavex.photosuit.media.TimestampAdjuster;

/**
 * A splice command of an SCTE 35 splice_info_section. Times are 33-bit 90 kHz ticks.
 */
public abstract class SpliceCommand implements Metadata.Entry {
    /**
     * Stands for a time or duration that the section does not give.
     */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    /**
     * Reads splice_time(): the pts_time plus ptsAdjustment, modulo 2^33, or TIME_UNSET when
     * time_specified_flag is 0.
     */
    static long parseSpliceTime(ByteArrayReader data, long ptsAdjustment) {
        int firstByte = data.readUnsignedByte();
        if ((firstByte & 0x80) == 0) {
            return TIME_UNSET;
        }
        return (read33Bits(firstByte, data) + ptsAdjustment) & 0x1FFFFFFFFL;
    }

    /**
     * A 33-bit value whose top bit is the low bit of firstByte, followed by four bytes.
     */
    static long read33Bits(int firstByte, ByteArrayReader data) {
        return ((long) (firstByte & 1) << 32) | data.readUnsignedInt();
    }

    static long ticksToUs(long ticks) {
        return ticks * 1000000 / 90000;
    }

    static long toPlaybackPositionUs(long pts, TimestampAdjuster timestampAdjuster) {
        return pts == TIME_UNSET ? TIME_UNSET : timestampAdjuster.c(ticksToUs(pts));
    }
}
