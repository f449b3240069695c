/*
 * Shows a celebration screen for a single event that arrives as JSON in the "notify_celebrate"
 * intent extra. onCreate binds the text views, parses the extra and hands the result to
 * setEventDetails, which fills in the name and duration or closes the screen when there is no
 * event. The ad in adLayout loads only when the network is available.
 */
package com.pelvavex.photosuit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.android.objects.EventModel;
import com.pelvavex.photosuit.utils.AppLogger;
import com.pelvavex.photosuit.utils.Utils;

public class CelebrateMomentsActivity extends LocalBaseActivity {
    Activity activity;
    Context context;
    private static final String TAG = "CMA";
    TextView tv_title, tv_name, tv_duration, tv_event_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_celebrate_moments);
        activity = this;
        context = this;
        intiView();
        EventModel eventModel = null;
        // If the extra is missing, eventModel stays null and setEventDetails finishes the
        // activity.
        if (getIntent().hasExtra("notify_celebrate")) {
            eventModel = Utils.eventModelFromJson(getIntent().getStringExtra("notify_celebrate"));
        }
        setEventDetails(eventModel);
        if (Utils.isNetworkAvailable(activity)) {
            startLoadAdd(R.id.adLayout);
        }
    }

    private void intiView() {
        tv_title = findViewById(R.id.tv_title);
        tv_name = findViewById(R.id.tv_name);
        tv_duration = findViewById(R.id.tv_duration);
        tv_event_text = findViewById(R.id.tv_event_text);
    }

    private void setEventDetails(EventModel eventModel) {
        if (eventModel != null) {
            AppLogger.log("CMA","Event details is- "+eventModel.toString());
            tv_name.setText(eventModel.event_name);
            // Capitalizes only the first letter of the unit, so duration 5 with in_duration "DAYS"
            // shows "5 Days". in_duration must be non-null with at least one character.
            tv_duration.setText(eventModel.duration + " " + (eventModel.in_duration.substring(0, 1).toUpperCase() + eventModel.in_duration.substring(1).toLowerCase()));
            tv_event_text.setText(getString(R.string.completed));
        } else {
            // With no event there is nothing to show, so the screen closes right after it opens.
            finish();
        }
    }

}
