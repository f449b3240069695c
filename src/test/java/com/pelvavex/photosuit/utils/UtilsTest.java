/*
 * Checks Utils through a Robolectric application context: the next-event alarm scheduler against a
 * saved event and the events database, the progress and rotate ad gates kept in int preferences,
 * and the count and date helpers. Each scheduler test seeds the event saved under KEY and the
 * database, then checks the return value and what is saved afterwards. Each ad test writes three
 * counters, calls one gate, then reads back the counters it rewrote. All alarm times are offsets
 * from a single now taken before each test.
 */
package com.pelvavex.photosuit.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.android.alarmservice.EventReceiver;
import com.android.objects.EventModel;
import com.pelvavex.database.DataBaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private static final String KEY = "ALARM_EVENT_DETAILS";
    private static final long HOUR = 3600000L;
    private Context ctx;
    private long now;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // now is read once, so every alarm offset in a test is measured from the same instant. The
        // hour-wide margins keep "ahead" and "past" events on their side however long the test
        // runs.
        now = System.currentTimeMillis();
    }

    private EventModel event(String name, long alarmTime) {
        EventModel e = new EventModel();
        e.event_name = name;
        e.alarm_time = alarmTime;
        // Events are built active, so the scheduler tests differ only in alarm times and in what
        // is saved.
        e.is_active = true;
        return e;
    }

    private void addToDb(EventModel e) {
        ArrayList<EventModel> list = new ArrayList<>();
        list.add(e);
        new DataBaseHelper(ctx).insertEventDetails(ctx, list, 1);
    }

    private String stored() {
        return Utils.loadEventModel(ctx, KEY).event_name;
    }

    @Test
    public void savedAlarmAheadCancelsItAndStoresUpcomingEvent() {
        Utils.saveEventModel(ctx, event("old", now + HOUR), KEY);
        addToDb(event("next", now + 2 * HOUR));
        PackageManager pm = ctx.getPackageManager();
        ComponentName boot = new ComponentName(ctx, EventReceiver.class);
        // The receiver is switched on first, so the final assertion shows that
        // scheduleNextEventAlarm itself turned it off.
        pm.setComponentEnabledSetting(boot, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        // The saved alarm is one hour ahead and the database event two hours ahead. The expected
        // return is the database event's alarm time, and that event replaces the saved one.
        assertEquals(now + 2 * HOUR, Utils.scheduleNextEventAlarm(ctx));
        assertEquals("next", stored());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(boot));
    }

    @Test
    public void savedAlarmPastStoresUpcomingEvent() {
        Utils.saveEventModel(ctx, event("old", now - HOUR), KEY);
        addToDb(event("next", now + 2 * HOUR));
        assertEquals(now + 2 * HOUR, Utils.scheduleNextEventAlarm(ctx));
        assertEquals("next", stored());
    }

    @Test
    public void noActiveEventAheadReturnsZeroAndKeepsSavedEvent() {
        Utils.saveEventModel(ctx, event("old", now - HOUR), KEY);
        addToDb(event("gone", now - 2 * HOUR));
        // The only database event is two hours past, so nothing lies ahead: 0 comes back and the
        // saved event stays.
        assertEquals(0, Utils.scheduleNextEventAlarm(ctx));
        assertEquals("old", stored());
    }

    @Test
    public void savedAlarmAheadWithEmptyDatabaseReturnsZeroAndKeepsSavedEvent() {
        Utils.saveEventModel(ctx, event("old", now + HOUR), KEY);
        // An empty database also yields 0, even with a saved alarm still ahead, and the saved
        // event is kept.
        assertEquals(0, Utils.scheduleNextEventAlarm(ctx));
        assertEquals("old", stored());
    }

    private void put(String key, int value) {
        Utils.putIntPreference(ctx, key, value);
    }

    private int get(String key) {
        // A default of -1 makes any key the gate never wrote show up as -1 in the assertions.
        return Utils.getIntPreference(ctx, key, -1);
    }

    private boolean progress(int adCounter, int progressCounter, int count) {
        put("ad_counter_progress", adCounter);
        put("progress_ad_counter", progressCounter);
        put("progress_ad_count", count);
        return Utils.canShowProgressAd(ctx);
    }

    private boolean rotate(int adCounter, int rotateCounter, int count) {
        put("ad_counter_rotate", adCounter);
        put("rotate_ad_counter", rotateCounter);
        put("rotate_ad_count", count);
        return Utils.canShowRotateAd(ctx);
    }

    private void assertDrawnFromTopThree(String key) {
        int drawn = get(key);
        // After a redraw with no interstitial_position written, the tests accept any count from 5
        // to 7.
        assertTrue(key + "=" + drawn, drawn >= 5 && drawn <= 7);
    }

    @Test
    public void progressAdAtPositionShowsResetsBothCountersAndRedraws() {
        // The ad counter is 7 and the progress counter 9 against a count of 2: the ad shows and
        // both counters go back to 0.
        assertTrue(progress(7, 9, 2));
        assertEquals(0, get("progress_ad_counter"));
        assertEquals(0, get("ad_counter_progress"));
        assertDrawnFromTopThree("progress_ad_count");

        // A position of 3 or less draws from 1 up to the position.
        put("interstitial_position", 1);
        // With position 1 the only count that can be drawn is 1.
        assertTrue(progress(1, 0, 9));
        assertEquals(1, get("progress_ad_count"));
    }

    @Test
    public void progressCounterAtPositionHidesAndRedraws() {
        // Unlike the rotate gate, a hide here clears only progress_ad_counter; ad_counter_progress
        // keeps its 6.
        assertFalse(progress(6, 7, 2));
        assertEquals(0, get("progress_ad_counter"));
        assertEquals(6, get("ad_counter_progress"));
        assertDrawnFromTopThree("progress_ad_count");
    }

    @Test
    public void progressAdAtDrawnCountShowsRestartsAdCounterAndRaisesCount() {
        // The ad counter reaching a count of 5 shows the ad. The count rises by 3 to 8, and only
        // the ad counter restarts.
        assertTrue(progress(5, 5, 5));
        assertEquals(8, get("progress_ad_count"));
        assertEquals(0, get("ad_counter_progress"));
        assertEquals(5, get("progress_ad_counter"));
    }

    @Test
    public void rotateAdAtPositionShowsResetsBothCountersAndRedraws() {
        assertTrue(rotate(7, 9, 2));
        assertEquals(0, get("rotate_ad_counter"));
        assertEquals(0, get("ad_counter_rotate"));
        assertDrawnFromTopThree("rotate_ad_count");
    }

    @Test
    public void rotateCounterAtPositionHidesResetsBothCountersAndRedraws() {
        // The rotate gate resets both counters when it hides, where the progress gate keeps its ad
        // counter.
        assertFalse(rotate(6, 7, 2));
        assertEquals(0, get("rotate_ad_counter"));
        assertEquals(0, get("ad_counter_rotate"));
        assertDrawnFromTopThree("rotate_ad_count");
    }

    @Test
    public void rotateAdAtDrawnCountShowsRestartsAdCounterAndRaisesCount() {
        assertTrue(rotate(5, 5, 5));
        assertEquals(0, get("ad_counter_rotate"));
        assertEquals(5, get("rotate_ad_counter"));
        assertEquals(8, get("rotate_ad_count"));
    }

    @Test
    public void neitherAdShowsBelowItsCount() {
        // Counters of 4 under a count of 5 hide both ads and leave each count as written.
        assertFalse(progress(4, 4, 5));
        assertFalse(rotate(4, 4, 5));
        assertEquals(5, get("progress_ad_count"));
        assertEquals(5, get("rotate_ad_count"));
    }

    @Test
    public void formatCountSuffixesThousandsAndUpOnly() {
        // The test expects 2500 to drop its hundreds ("2k"), values under 1000 to print plainly,
        // and a negative value to keep its full grouped form.
        assertEquals("2k", Utils.formatCount(2500));
        assertEquals("999", Utils.formatCount(999));
        assertEquals("0", Utils.formatCount(0));
        assertEquals("-1,500", Utils.formatCount(-1500));
    }

    private static Date date(int year, int month, int day) {
        // GregorianCalendar months are zero-based, so callers pass Calendar constants; the time of
        // day is midnight.
        return new GregorianCalendar(year, month, day).getTime();
    }

    @Test
    public void yearsBetweenCountsOnlyPassedAnniversaries() {
        // One day short of the tenth anniversary still counts 9; reaching the anniversary day
        // counts the full year.
        assertEquals(9, Utils.yearsBetween(date(2000, Calendar.MARCH, 10), date(2010, Calendar.MARCH, 9)));
        assertEquals(10, Utils.yearsBetween(date(2001, Calendar.MARCH, 10), date(2011, Calendar.MARCH, 10)));
        assertEquals(1, Utils.yearsBetween(date(2000, Calendar.MARCH, 10), date(2001, Calendar.MARCH, 10)));
    }

    @Test
    public void monthsBetweenIgnoresDayOfMonth() {
        // Only calendar months count: the last day of one month to the first of the next is 1, and
        // the eleventh month of one year to the second month two years on is 15.
        assertEquals(1, Utils.monthsBetween(date(2021, Calendar.JANUARY, 31), date(2021, Calendar.FEBRUARY, 1)));
        assertEquals(15, Utils.monthsBetween(date(2019, Calendar.NOVEMBER, 10), date(2021, Calendar.FEBRUARY, 1)));
    }
}
