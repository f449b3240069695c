package com.pelvavex.photosuit.media;

/**
 * Shifts sample times by one offset, fixed by the first c(long) call so that the time it gets
 * maps to firstSampleTimestampUs.
 */
public final class TimestampAdjuster {
    private final long firstSampleTimestampUs;
    private long timestampOffsetUs;
    private boolean offsetFixed;

    public TimestampAdjuster(long firstSampleTimestampUs) {
        this.firstSampleTimestampUs = firstSampleTimestampUs;
    }

    /**
     * The offset added to each sample time.
     */
    public long c() {
        return this.timestampOffsetUs;
    }

    /**
     * The adjusted time of a sample at timeUs.
     */
    public long c(long timeUs) {
        if (!this.offsetFixed) {
            this.timestampOffsetUs = this.firstSampleTimestampUs - timeUs;
            this.offsetFixed = true;
        }
        return timeUs + this.timestampOffsetUs;
    }
}
