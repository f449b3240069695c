/*
 * Parses a splice_insert body from a ByteArrayReader in the order the section lays its fields out,
 * reading each optional part only when its flag is set, so one extra or missing read shifts every
 * later field. Splice times go through parseSpliceTime, which adds ptsAdjustment and wraps to 33
 * bits, and then through toPlaybackPositionUs with the TimestampAdjuster. The result is immutable,
 * and its component list cannot be modified.
 */
package com.google.android.exoplayer2.metadata.scte35;

import com.pelvavex.photosuit.media.ByteArrayReader;
import com.pelvavex.photosuit.media.TimestampAdjuster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * splice_insert() (type 5). A cancelled event carries only its id; unset times are TIME_UNSET.
 */
public final class SpliceInsertCommand extends SpliceCommand {
    public final long spliceEventId;
    public final boolean spliceEventCancelIndicator;
    public final boolean outOfNetworkIndicator;
    public final boolean programSpliceFlag;
    public final boolean spliceImmediateFlag;
    /**
     * In 90 kHz ticks after adjustment; TIME_UNSET when the event is cancelled, splices per
     * component, is immediate or gives no time.
     */
    public final long programSplicePts;
    /**
     * programSplicePts as a playback position in microseconds; TIME_UNSET passes through
     * unchanged.
     */
    public final long programSplicePlaybackPositionUs;
    public final List<ComponentSplice> componentSpliceList;
    public final boolean autoReturn;
    /**
     * Microseconds; for example 2,700,000 ticks become 2,700,000 * 1,000,000 / 90,000 =
     * 30,000,000.
     */
    public final long breakDurationUs;
    public final int uniqueProgramId;
    public final int availNum;
    public final int availsExpected;

    private SpliceInsertCommand(long spliceEventId, boolean spliceEventCancelIndicator, boolean outOfNetworkIndicator, boolean programSpliceFlag, boolean spliceImmediateFlag, long programSplicePts, long programSplicePlaybackPositionUs, List<ComponentSplice> componentSpliceList, boolean autoReturn, long breakDurationUs, int uniqueProgramId, int availNum, int availsExpected) {
        this.spliceEventId = spliceEventId;
        this.spliceEventCancelIndicator = spliceEventCancelIndicator;
        this.outOfNetworkIndicator = outOfNetworkIndicator;
        this.programSpliceFlag = programSpliceFlag;
        this.spliceImmediateFlag = spliceImmediateFlag;
        this.programSplicePts = programSplicePts;
        this.programSplicePlaybackPositionUs = programSplicePlaybackPositionUs;
        this.componentSpliceList = componentSpliceList;
        this.autoReturn = autoReturn;
        this.breakDurationUs = breakDurationUs;
        this.uniqueProgramId = uniqueProgramId;
        this.availNum = availNum;
        this.availsExpected = availsExpected;
    }

    /**
     * data must be positioned at the first byte of the command body, and each read advances it
     * past the field it reads.
     */
    public static SpliceInsertCommand parseFromSection(ByteArrayReader data, long ptsAdjustment, TimestampAdjuster timestampAdjuster) {
        long spliceEventId = data.readUnsignedInt();
        // Only the top bit counts; the other seven bits of this byte are consumed and ignored.
        boolean spliceEventCancelIndicator = (data.readUnsignedByte() & 0x80) != 0;
        boolean outOfNetworkIndicator = false;
        boolean programSpliceFlag = false;
        boolean spliceImmediateFlag = false;
        long programSplicePts = TIME_UNSET;
        List<ComponentSplice> componentSpliceList = Collections.emptyList();
        boolean autoReturn = false;
        long breakDurationUs = TIME_UNSET;
        int uniqueProgramId = 0;
        int availNum = 0;
        int availsExpected = 0;
        // A cancelled event has no further fields, so every value below keeps its default.
        if (!spliceEventCancelIndicator) {
            int flags = data.readUnsignedByte();
            outOfNetworkIndicator = (flags & 0x80) != 0;
            programSpliceFlag = (flags & 0x40) != 0;
            boolean durationFlag = (flags & 0x20) != 0;
            spliceImmediateFlag = (flags & 0x10) != 0;
            // A program-wide time is present only when the splice is not immediate.
            if (programSpliceFlag && !spliceImmediateFlag) {
                programSplicePts = parseSpliceTime(data, ptsAdjustment);
            }
            // Each component has a tag and, unless the splice is immediate, its own splice_time;
            // an immediate component gets TIME_UNSET without reading anything.
            if (!programSpliceFlag) {
                int componentCount = data.readUnsignedByte();
                // The count is one unsigned byte, so 0 to 255 components; 0 leaves an empty list.
                componentSpliceList = new ArrayList<>(componentCount);
                for (int i = 0; i < componentCount; i++) {
                    int componentTag = data.readUnsignedByte();
                    long componentSplicePts = spliceImmediateFlag ? TIME_UNSET : parseSpliceTime(data, ptsAdjustment);
                    componentSpliceList.add(new ComponentSplice(componentTag, componentSplicePts, toPlaybackPositionUs(componentSplicePts, timestampAdjuster)));
                }
            }
            if (durationFlag) {
                // break_duration(): auto_return, six reserved bits, then the 33-bit duration
                int firstByte = data.readUnsignedByte();
                autoReturn = (firstByte & 0x80) != 0;
                // A 33-bit duration times 1,000,000 stays below 2^63, so the multiplication in
                // ticksToUs cannot overflow.
                breakDurationUs = ticksToUs(read33Bits(firstByte, data));
            }
            // These three fields are read for every event that is not cancelled, whichever flags
            // are set.
            uniqueProgramId = data.readUnsignedShort();
            availNum = data.readUnsignedByte();
            availsExpected = data.readUnsignedByte();
        }
        // The program's playback position is derived here, after parsing, so the unset case passes
        // through toPlaybackPositionUs too.
        return new SpliceInsertCommand(spliceEventId, spliceEventCancelIndicator, outOfNetworkIndicator, programSpliceFlag, spliceImmediateFlag, programSplicePts, toPlaybackPositionUs(programSplicePts, timestampAdjuster), Collections.unmodifiableList(componentSpliceList), autoReturn, breakDurationUs, uniqueProgramId, availNum, availsExpected);
    }

    /**
     * The splice time of one component, identified by its tag, in ticks and as a playback
     * position.
     */
    public static final class ComponentSplice {
        public final int componentTag;
        public final long componentSplicePts;
        public final long componentSplicePlaybackPositionUs;

        private ComponentSplice(int componentTag, long componentSplicePts, long componentSplicePlaybackPositionUs) {
            this.componentTag = componentTag;
            this.componentSplicePts = componentSplicePts;
            this.componentSplicePlaybackPositionUs = componentSplicePlaybackPositionUs;
        }
    }
}
