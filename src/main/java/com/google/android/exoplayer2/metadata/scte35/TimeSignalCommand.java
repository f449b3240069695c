/*
 * Parses a time_signal body: one splice_time with the PTS adjustment applied, and its playback
 * position.
 */
package com.google.android.exoplayer2.metadata.scte35;

import com.pelvavex.photosuit.media.ByteArrayReader;
import com.pelvavex.photosuit.media.TimestampAdjuster;

/**
 * time_signal() (type 6): one splice_time().
 */
public final class TimeSignalCommand extends SpliceCommand {
    public final long ptsTime;
    public final long playbackPositionUs;

    private TimeSignalCommand(long ptsTime, long playbackPositionUs) {
        this.ptsTime = ptsTime;
        this.playbackPositionUs = playbackPositionUs;
    }

    public static TimeSignalCommand parseFromSection(ByteArrayReader data, long ptsAdjustment, TimestampAdjuster timestampAdjuster) {
        // TIME_UNSET when the time-specified bit is clear; otherwise 33-bit ticks.
        long ptsTime = parseSpliceTime(data, ptsAdjustment);
        // An unset time stays TIME_UNSET as a playback position rather than being converted.
        return new TimeSignalCommand(ptsTime, toPlaybackPositionUs(ptsTime, timestampAdjuster));
    }
}
