/*
 * Exercises the event table queries on a fresh Robolectric application database. Rows are inserted
 * with alarm times offset from one captured moment, and then the names come back in order from the
 * upcoming list, the completed list and the single upcoming event.
 */
package com.pelvavex.database;

import com.android.objects.EventModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {
    private static final long HOUR = 3600000L;
    private DataBaseHelper db;
    private long now;

    @Before
    public void setUp() {
        db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        // now is captured once per test, so every offset passed to insert shares the same base.
        now = System.currentTimeMillis();
    }

    /**
     * Takes flat triples of name, offset in milliseconds and active flag. The argument count must
     * be a multiple of three, and the types must be String, Long and Boolean in that order, or the
     * casts fail.
     */
    private void insert(Object... nameTimeActive) {
        ArrayList<EventModel> events = new ArrayList<>();
        for (int i = 0; i < nameTimeActive.length; i += 3) {
            EventModel e = new EventModel();
            e.event_name = (String) nameTimeActive[i];
            e.alarm_time = now + (Long) nameTimeActive[i + 1];
            e.is_active = (Boolean) nameTimeActive[i + 2];
            events.add(e);
        }
        db.insertEventDetails(RuntimeEnvironment.getApplication(), events, 1);
    }

    /** Future and past rows, active and inactive, inserted out of order. */
    private void insertMixed() {
        insert("off+1h", HOUR, false, "on+3h", 3 * HOUR, true, "pastOn", -HOUR, true,
                "on+2h", 2 * HOUR, true, "off+30m", HOUR / 2, false, "pastOff", -2 * HOUR, false);
    }

    private static List<String> names(List<EventModel> events) {
        List<String> names = new ArrayList<>();
        for (EventModel e : events) names.add(e.event_name);
        return names;
    }

    @Test
    public void upcomingListHoldsFutureRowsActiveFirstEachAscending() {
        insertMixed();
        // Active future rows come first in ascending time (on+2h, on+3h), then inactive future
        // rows in ascending time (off+30m, off+1h); both past rows are left out.
        assertEquals(Arrays.asList("on+2h", "on+3h", "off+30m", "off+1h"), names(db.getEventDetails(true)));
    }

    @Test
    public void completedListHoldsPastRowsNewestFirst() {
        insertMixed();
        // Only past rows appear, whatever their active flag, and the latest alarm comes first:
        // pastOn at -1h comes before pastOff at -2h.
        assertEquals(Arrays.asList("pastOn", "pastOff"), names(db.getEventDetails(false)));
    }

    @Test
    public void upcomingEventIsEarliestActiveRowStillAhead() {
        insertMixed();
        assertEquals("on+2h", db.getUpComingEventDetails().event_name);
    }

    @Test
    public void upcomingEventWithNoneAheadIsLastActiveRowRead() {
        // No active row lies ahead, so the expected result is the later of the two past active
        // rows, newer at -1h; the inactive future row off is never chosen.
        insert("older", -2 * HOUR, true, "newer", -HOUR, true, "off", HOUR, false);
        assertEquals("newer", db.getUpComingEventDetails().event_name);
    }

    @Test
    public void upcomingEventWithoutActiveRowsIsNull() {
        insert("off", HOUR, false);
        // A lone inactive row yields null rather than an event.
        assertNull(db.getUpComingEventDetails());
    }
}
