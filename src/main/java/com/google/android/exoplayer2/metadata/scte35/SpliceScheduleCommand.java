/*
 * Parses a splice_schedule body as a count byte followed by that many events, each read by
 * Event.parse in section order. Each event carries either one program-wide UTC time or a
 * per-component list, plus an optional break duration and three trailing fields. Unlike the
 * PTS-based commands, the UTC times are kept as raw 32-bit seconds, with no PTS adjustment and no
 * playback-position conversion.
 */
package com.google.android.exoplayer2.metadata.scte35;

import com.pelvavex.photosuit.media.ByteArrayReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * splice_schedule() (type 4): splice events at UTC times, given in seconds since the GPS epoch
 * (1980-01-06 00:00 UTC). A cancelled event carries only its id; unset times are TIME_UNSET.
 */
public final class SpliceScheduleCommand extends SpliceCommand {
    /**
     * Events in the order they appear in the section; the list cannot be modified.
     */
    public final List<Event> events;

    private SpliceScheduleCommand(List<Event> events) {
        this.events = events;
    }

    public static SpliceScheduleCommand parseFromSection(ByteArrayReader data) {
        // One unsigned byte, so 0 to 255 events; 0 gives an empty list.
        int spliceCount = data.readUnsignedByte();
        List<Event> events = new ArrayList<>(spliceCount);
        for (int i = 0; i < spliceCount; i++) {
            events.add(Event.parse(data));
        }
        return new SpliceScheduleCommand(Collections.unmodifiableList(events));
    }

    public static final class Event {
        public final long spliceEventId;
        public final boolean spliceEventCancelIndicator;
        public final boolean outOfNetworkIndicator;
        public final boolean programSpliceFlag;
        public final long utcSpliceTime;
        public final List<ComponentSplice> componentSpliceList;
        public final boolean autoReturn;
        public final long breakDurationUs;
        public final int uniqueProgramId;
        public final int availNum;
        public final int availsExpected;

        private Event(long spliceEventId, boolean spliceEventCancelIndicator, boolean outOfNetworkIndicator, boolean programSpliceFlag, long utcSpliceTime, List<ComponentSplice> componentSpliceList, boolean autoReturn, long breakDurationUs, int uniqueProgramId, int availNum, int availsExpected) {
            this.spliceEventId = spliceEventId;
            this.spliceEventCancelIndicator = spliceEventCancelIndicator;
            this.outOfNetworkIndicator = outOfNetworkIndicator;
            this.programSpliceFlag = programSpliceFlag;
            this.utcSpliceTime = utcSpliceTime;
            this.componentSpliceList = componentSpliceList;
            this.autoReturn = autoReturn;
            this.breakDurationUs = breakDurationUs;
            this.uniqueProgramId = uniqueProgramId;
            this.availNum = availNum;
            this.availsExpected = availsExpected;
        }

        /**
         * Reads one event and leaves data at the start of the next one, so the fields must be read
         * in exactly this order.
         */
        private static Event parse(ByteArrayReader data) {
            long spliceEventId = data.readUnsignedInt();
            // Only the top bit counts; a cancelled event stops after this byte and keeps all
            // defaults.
            boolean spliceEventCancelIndicator = (data.readUnsignedByte() & 0x80) != 0;
            boolean outOfNetworkIndicator = false;
            boolean programSpliceFlag = false;
            long utcSpliceTime = TIME_UNSET;
            List<ComponentSplice> componentSpliceList = Collections.emptyList();
            boolean autoReturn = false;
            long breakDurationUs = TIME_UNSET;
            int uniqueProgramId = 0;
            int availNum = 0;
            int availsExpected = 0;
            if (!spliceEventCancelIndicator) {
                int flags = data.readUnsignedByte();
                outOfNetworkIndicator = (flags & 0x80) != 0;
                programSpliceFlag = (flags & 0x40) != 0;
                boolean durationFlag = (flags & 0x20) != 0;
                // Exactly one of the two branches runs: a program-wide time, or a component count
                // with a tag and a 32-bit time for each component.
                if (programSpliceFlag) {
                    utcSpliceTime = data.readUnsignedInt();
                } else {
                    int componentCount = data.readUnsignedByte();
                    componentSpliceList = new ArrayList<>(componentCount);
                    for (int i = 0; i < componentCount; i++) {
                        int componentTag = data.readUnsignedByte();
                        componentSpliceList.add(new ComponentSplice(componentTag, data.readUnsignedInt()));
                    }
                    // The list is wrapped here, because the constructor stores it as given.
                    componentSpliceList = Collections.unmodifiableList(componentSpliceList);
                }
                if (durationFlag) {
                    // break_duration(): auto_return, six reserved bits, then the 33-bit duration
                    int firstByte = data.readUnsignedByte();
                    autoReturn = (firstByte & 0x80) != 0;
                    // Ticks become microseconds; for example 90,000 ticks give 1,000,000.
                    breakDurationUs = ticksToUs(read33Bits(firstByte, data));
                }
                // Read for every event that is not cancelled.
                uniqueProgramId = data.readUnsignedShort();
                availNum = data.readUnsignedByte();
                availsExpected = data.readUnsignedByte();
            }
            return new Event(spliceEventId, spliceEventCancelIndicator, outOfNetworkIndicator, programSpliceFlag, utcSpliceTime, componentSpliceList, autoReturn, breakDurationUs, uniqueProgramId, availNum, availsExpected);
        }
    }

    /**
     * A component's time in UTC seconds, which differs from the tick-based
     * SpliceInsertCommand.ComponentSplice.
     */
    public static final class ComponentSplice {
        public final int componentTag;
        /**
         * Raw 32-bit seconds as read, kept in a long so that values at or above 2^31 stay
         * positive.
         */
        public final long utcSpliceTime;

        private ComponentSplice(int componentTag, long utcSpliceTime) {
            this.componentTag = componentTag;
            this.utcSpliceTime = utcSpliceTime;
        }
    }
}
