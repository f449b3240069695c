/*
 * Covers the add-moment screen. A date two years back is picked through the real DatePickerDialog,
 * which fills the per-unit milestone lists from seconds to years. The tests then check the years
 * list, what done saves or refuses, and how the custom-milestone dialog validates its input.
 */
package com.pelvavex.photosuit;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.android.objects.DurationModel;
import com.android.objects.EventModel;
import com.pelvavex.database.DataBaseHelper;
import com.pelvavex.photosuit.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddMomentActivityTest {
    private AddMomentActivity activity;

    @Before
    public void setUp() {
        // AsyncTask bodies run inline on the calling thread, so background work finishes before
        // the next line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Marks the help screen as seen, so building the activity does not start HelpActivity
        // first.
        Utils.putBooleanPreference(RuntimeEnvironment.getApplication(), "SHOW_HELP_SCREEN", true);
        activity = Robolectric.buildActivity(AddMomentActivity.class).setup().get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Picks a date two years back through the date picker, which fills the unit lists. */
    private void pickDateTwoYearsAgo() {
        activity.findViewById(R.id.et_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar past = Calendar.getInstance();
        past.add(Calendar.YEAR, -2);
        // Calendar and updateDate both count months from zero, so the fields pass straight through
        // and keep the same day.
        picker.updateDate(past.get(Calendar.YEAR), past.get(Calendar.MONTH), past.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Sums the sizes of any number of unit lists, giving the number of rows that done is expected
     * to save.
     */
    private int rows(ArrayList<DurationModel>... lists) {
        int n = 0;
        for (ArrayList<DurationModel> list : lists) {
            n += list.size();
        }
        return n;
    }

    @Test
    public void pastDateFillsListsAndDoneSavesEveryRow() {
        pickDateTwoYearsAgo();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_duration).getVisibility());
        // Two years ago: 5 and 10 years lie ahead, beyond the one-year window.
        assertEquals(2, activity.aryYears.size());
        assertEquals(5, activity.aryYears.get(0).duration);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cv_years).getVisibility());
        int total = rows(activity.arySeconds, activity.aryMinutes, activity.aryHours, activity.aryDays,
                activity.aryWeeks, activity.aryMonths, activity.aryYears);

        RecyclerView rvYears = activity.findViewById(R.id.rv_years);
        assertEquals(2, rvYears.getAdapter().getItemCount());
        // Tapping the selection icon clears the first years row's selected flag; that single row
        // is later saved inactive.
        rvYears.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_selection).performClick();
        assertFalse(activity.aryYears.get(0).selection);

        ((EditText) activity.findViewById(R.id.et_event_name)).setText("Wedding");
        activity.findViewById(R.id.iv_done).performClick();

        ArrayList<EventModel> saved = new DataBaseHelper(activity).getEventDetails(true);
        // Every row of every unit list is saved as its own event named Wedding, selected or not,
        // and all of them come back from the upcoming query; exactly one is inactive.
        assertEquals(total, saved.size());
        int inactive = 0;
        for (EventModel event : saved) {
            assertEquals("Wedding", event.event_name);
            if (!event.is_active) {
                inactive++;
            }
        }
        assertEquals(1, inactive);
        assertEquals(activity.getString(R.string.msg_event_add), ShadowToast.getTextOfLatestToast());
        // A successful save shows the added toast and finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyNameSavesNothing() {
        pickDateTwoYearsAgo();
        // Done with an empty name only shows a prompt: nothing is saved and the activity stays
        // open.
        activity.findViewById(R.id.iv_done).performClick();
        assertEquals(activity.getString(R.string.msg_enter_name), ShadowToast.getTextOfLatestToast());
        assertEquals(0, new DataBaseHelper(activity).getEventDetails(true).size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void customMilestoneDialogChecksItsInput() {
        pickDateTwoYearsAgo();
        activity.findViewById(R.id.iv_add_years).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.et_duration);
        View save = dialog.findViewById(R.id.tv_save);
        // Each pair holds an input and the toast it should raise: empty, non-numeric, and 1, which
        // is not more than the two completed years. The dialog must stay open after each.
        String[][] rejected = {
                {"", "Please, Enter duration."},
                {"abc", "Please, Enter valid duration."},
                {"1", "Please, Enter duration more than completed Years"}};
        for (String[] attempt : rejected) {
            input.setText(attempt[0]);
            save.performClick();
            idle();
            assertEquals(attempt[1], ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
        }

        // 3 is accepted and the dialog closes. The new milestone joins the years list sorted
        // before 5, selected by default, which brings the list to three rows.
        input.setText("3");
        save.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(3, activity.aryYears.size());
        assertEquals(3, activity.aryYears.get(0).duration);
        assertTrue(activity.aryYears.get(0).selection);
        assertEquals(5, activity.aryYears.get(1).duration);
    }
}
