/*
 * Shows the stored upcoming events in a list, lets the user switch an event on or off, and opens a
 * live countdown to an event's alarm time. getEventTask reads the events from DataBaseHelper off
 * the main thread, then hands them to aryEvent and EventAdapter and switches between the list and
 * the no-record text. Row clicks go through the adapter's two listeners: one opens the countdown
 * dialog driven by MyCount, the other opens a yes/no dialog that writes the new flag and reloads.
 * A broadcast with the "FRAGMENT_UP_COMING" action and a "REFRESH" extra also reloads. Every click
 * first calls processAd and rotateAd on the shared static activity.
 */
package com.pelvavex.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.objects.EventModel;
import com.android.progressview.ColorProgressDialog;
import com.pelvavex.adapter.EventAdapter;
import com.pelvavex.database.DataBaseHelper;
import com.pelvavex.photosuit.MyMomentActivity;
import com.pelvavex.photosuit.R;
import com.pelvavex.photosuit.utils.AppLogger;
import com.pelvavex.photosuit.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class FragmentUpComing extends Fragment {

    /**
     * Log tag passed to every AppLogger call in this class.
     */
    private String TAG = this.getClass().getSimpleName();

    RecyclerView rv_event;
    TextView tv_no_record;

    DataBaseHelper dbHelper;
    /**
     * Replaced as a whole in getEventTask.onPostExecute; the click listeners index it with adapter
     * positions, so it must hold the same rows, in the same order, as the adapter.
     */
    ArrayList<EventModel> aryEvent = new ArrayList<>();
    /**
     * Created on the first setProgress(true) and reused by later calls; setProgress(false) only
     * dismisses it.
     */
    ColorProgressDialog materialProgressDialog;
    ProgressDialog progressDialog;
    EventAdapter eventAdapter;
    /**
     * Static; set by newInstance when its context is a MyMomentActivity, and again in onCreate to
     * the hosting MyMomentActivity, which also covers a fragment the system restores. Every click
     * handler here calls it without a check.
     */
    static MyMomentActivity myMomentActivity;

    /**
     * Stores the position in the arguments under "FragmentPositionKey", so it survives when the
     * system recreates the fragment; a context that is not a MyMomentActivity leaves the static
     * activity as it was.
     */
    public static FragmentUpComing newInstance(int position, Context appContext) {

        if (appContext instanceof MyMomentActivity) {
            myMomentActivity = (MyMomentActivity) appContext;
        }

        FragmentUpComing contentFragment = new FragmentUpComing();

        Bundle bundle = new Bundle();
        bundle.putInt("FragmentPositionKey", position);
        contentFragment.setArguments(bundle);

        return contentFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof MyMomentActivity) {
            myMomentActivity = (MyMomentActivity) getActivity();
        }

        // onCreate runs before onCreateView, so dbHelper is set before initView starts the first
        // getEventTask that reads from it.
        progressDialog = new ProgressDialog(getActivity());
        dbHelper = new DataBaseHelper(getContext());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment host adds the returned view to the container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_up_coming, container, false);

        initView(rootView);

        initBroadcastReceiver();

        return rootView;
    }

    private void initView(View rootView) {

        rv_event = rootView.findViewById(R.id.rv_event);
        rv_event.setNestedScrollingEnabled(false);
        rv_event.setFocusable(false);

        tv_no_record = rootView.findViewById(R.id.tv_no_record);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rv_event.setLayoutManager(linearLayoutManager);

        eventAdapter = new EventAdapter(getContext(), true);
        rv_event.setAdapter(eventAdapter);

        // pos is the adapter position; it indexes aryEvent directly, and the dialog opens only
        // while the list is not empty.
        eventAdapter.setOnItemDeleteClickListner(new EventAdapter.ItemClickListner() {
            @Override
            public void onClick(int pos) {
                myMomentActivity.processAd();
                myMomentActivity.rotateAd();

                if (aryEvent.size() > 0) {
                    showNormalDialog(getActivity(), pos);
                }
            }
        });


        // Opens the countdown for the clicked event: its date is shown as text and its alarm_time
        // is the countdown target. An out-of-range pos is caught and only printed.
        eventAdapter.setOnItemClickListner(new EventAdapter.ItemClickListner() {
            @Override
            public void onClick(int pos) {

                myMomentActivity.processAd();
                myMomentActivity.rotateAd();

                try {
                    if (aryEvent.size() > 0) {
                        openRemainingTimeDialog(getActivity(), aryEvent.get(pos).date, aryEvent.get(pos).alarm_time);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        // Loads the list every time the view is created, not only the first time the fragment is
        // created.
        new getEventTask().execute();
    }

    /**
     * The countdown runs to confirmDate, and targetDate is only displayed. Any failure while
     * building the dialog is logged, and no dialog appears.
     */
    private void openRemainingTimeDialog(Activity mContext, long targetDate, long confirmDate) {

        try {

            // Milliseconds left until the alarm. If the alarm time has passed, diff is zero or
            // negative; CountDownTimer.start then calls the empty onFinish at once and never
            // ticks, so the fields keep their layout defaults.
            long diff = confirmDate - new Date().getTime();

            final Dialog dialog = new Dialog(Utils.createThemeWrapper(mContext));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            LayoutInflater inflater1 = mContext.getLayoutInflater();
            View view1 = inflater1.inflate(R.layout.dialog_remainning_time, null);

            TextView tvDialogTitle = view1.findViewById(R.id.tv_dialog_title);
            ImageView iv_close_dialog = view1.findViewById(R.id.iv_close_dialog);

            TextView tv_remaining = view1.findViewById(R.id.tv_remaining);

            LinearLayout ll_year = view1.findViewById(R.id.ll_year);
            TextView tv_year = view1.findViewById(R.id.tv_year);

            LinearLayout ll_days = view1.findViewById(R.id.ll_days);
            TextView tv_days = view1.findViewById(R.id.tv_days);

            LinearLayout ll_hours = view1.findViewById(R.id.ll_hours);
            TextView tv_hours = view1.findViewById(R.id.tv_hours);

            LinearLayout ll_minutes = view1.findViewById(R.id.ll_minutes);
            TextView tv_minutes = view1.findViewById(R.id.tv_minutes);

            LinearLayout ll_seconds = view1.findViewById(R.id.ll_seconds);
            TextView tv_seconds = view1.findViewById(R.id.tv_seconds);

            tv_remaining.setText(Utils.formatDateDashed(targetDate));

            // Ticks once per second; each tick rewrites the year, day, hour, minute and second
            // fields held by MyCount.
            final MyCount counter = new MyCount(diff, DateUtils.SECOND_IN_MILLIS, ll_year, tv_year, ll_days, tv_days, ll_hours, tv_hours, ll_minutes, tv_minutes, ll_seconds, tv_seconds);
            counter.start();

            // The close icon dismisses the dialog and also cancels the timer, so onTick stops
            // writing into the views of a closed dialog.
            iv_close_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    myMomentActivity.processAd();
                    myMomentActivity.rotateAd();

                    dialog.dismiss();
                    counter.cancel();
                }
            });

            dialog.setContentView(view1);
            // With back and outside touches disabled, the close icon is the only way out, so the
            // timer is always cancelled along with the dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            // After show(), the height is narrowed to WRAP_CONTENT, replacing the MATCH_PARENT
            // height set before inflation, so the dialog is only as tall as its content while
            // still spanning the full width.
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

        } catch (Exception e) {
            AppLogger.logError(getActivity(), TAG, e);
            AppLogger.logMessage(TAG, "4545 Exception- " + e.getMessage());
        }
    }


    /**
     * Asks the user to confirm flipping the event's active flag. The text depends on the current
     * flag: an active event gets the disable title and message, an inactive one gets the unable
     * pair. Yes writes the opposite flag and reloads the list.
     */
    public void showNormalDialog(Activity mContext, final int position) {

        try {
            final Dialog dialog = new Dialog(Utils.createThemeWrapper(mContext));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            LayoutInflater inflater1 = mContext.getLayoutInflater();
            View view1 = inflater1.inflate(R.layout.dialog_normal, null);

            TextView tvDialogTitle = view1.findViewById(R.id.tv_dialog_title);
            TextView tvDialogContent = view1.findViewById(R.id.tv_dialog_content);
            TextView tvCancel = view1.findViewById(R.id.tv_cancel);
            tvCancel.setText(getString(R.string.no));

            TextView tvOkay = view1.findViewById(R.id.tv_okey);
            tvOkay.setText(getString(R.string.yes));

            String title = "";
            String content = "";

            // position must be valid in aryEvent; the caller checks only that the list is not
            // empty, and an out-of-range index is caught by the outer catch.
            if (aryEvent.get(position).is_active) {
                title = getString(R.string.disable);
                content = getString(R.string.msg_disable);
            } else {
                title = getString(R.string.unable);
                content = getString(R.string.msg_unable);
            }

            tvDialogTitle.setText(title);
            tvDialogContent.setText(content);

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        myMomentActivity.processAd();
                        myMomentActivity.rotateAd();

                        dialog.dismiss();
                    } catch (Exception e) {
                        AppLogger.logMessage("TAG", e.getMessage());
                    }
                }
            });
            tvOkay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        myMomentActivity.processAd();
                        myMomentActivity.rotateAd();

                        dialog.dismiss();

                        // The flag is written as a string and inverts the current one: an active
                        // event is stored as "0", an inactive one as "1".
                        String is_active = "";
                        if (aryEvent.get(position).is_active) {
                            is_active = "0";
                        } else {
                            is_active = "1";
                        }

                        dbHelper.UpdateEvent(aryEvent.get(position).id, is_active);

                        // If any alarm event details are saved, they are cleared and all alarms
                        // are stopped, whichever event was toggled.
                        if (Utils.loadEventModel(getContext(), "ALARM_EVENT_DETAILS") != null) {
                            Utils.saveEventModel(getContext(), null, "ALARM_EVENT_DETAILS");
                            Utils.stopAlarms(getContext());
                        }

                        // Reloads the list so rows and aryEvent show the new flag.
                        new getEventTask().execute();

                    } catch (Exception e) {
                        AppLogger.logException(e);
                    }
                }
            });

            dialog.setContentView(view1);
            // Unlike the countdown dialog, this one stays cancelable, so the back key closes it
            // without changing anything.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logError(getActivity(), TAG, e);
        }
    }

    public void initBroadcastReceiver() {
        // Senders must use exactly this action; handleBroadcastEvents also needs a "REFRESH" key
        // in the extras.
        IntentFilter mStatusIntentFilter = new IntentFilter("FRAGMENT_UP_COMING");
        AppLogger.logInfo(TAG, "receiver register3");
        // Registered on the activity, so the receiver must be removed from that same activity,
        // which onDestroy does through unregister().
        getActivity().registerReceiver(broadcastReceiver, mStatusIntentFilter);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleBroadcastEvents(intent);
        }

        /**
         * Reloads the event list when a refresh broadcast arrives.
         *
         * @param broadcastIntent
         */
        private void handleBroadcastEvents(Intent broadcastIntent) {

            if (broadcastIntent != null) {

                String action = broadcastIntent.getAction();

                // Only a matching action gets past the filter, so the action is non-null here.
                if (action.equals("FRAGMENT_UP_COMING")) {

                    Bundle bundle = broadcastIntent.getExtras();
                    if (bundle != null) {
                        // Only the presence of the key matters; its value is never read.
                        if (bundle.containsKey("REFRESH")) {
                            new getEventTask().execute();

                        }
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregister();
    }

    @Override
    public void onDestroyView() {
        // Removing the adapter recycles every row, which cancels the rows' countdowns.
        rv_event.setAdapter(null);
        super.onDestroyView();
    }

    public void unregister() {
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    /**
     * Holds one dialog's duration fields and rewrites them on each tick; the caller must cancel it
     * when the dialog closes, because onFinish does nothing.
     */
    public class MyCount extends CountDownTimer {

        LinearLayout ll_year;
        TextView tv_year;

        LinearLayout ll_days;
        TextView tv_days;

        LinearLayout ll_hours;
        TextView tv_hours;

        LinearLayout ll_minutes;
        TextView tv_minutes;

        LinearLayout ll_seconds;
        TextView tv_seconds;

        MyCount(long millisInFuture, long countDownInterval,
                LinearLayout ll_year, TextView tv_year,
                LinearLayout ll_days, TextView tv_days,
                LinearLayout ll_hours, TextView tv_hours,
                LinearLayout ll_minutes, TextView tv_minutes,
                LinearLayout ll_seconds, TextView tv_seconds) {
            super(millisInFuture, countDownInterval);

            this.ll_year = ll_year;
            this.tv_year = tv_year;
            this.ll_days = ll_days;
            this.tv_days = tv_days;
            this.ll_hours = ll_hours;
            this.tv_hours = tv_hours;
            this.ll_minutes = ll_minutes;
            this.tv_minutes = tv_minutes;
            this.ll_seconds = ll_seconds;
            this.tv_seconds = tv_seconds;

        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Pads each value to two digits, so 5 shows as "05"; values above 99, such as 120
            // days, print all their digits.
            DecimalFormat mFormat = new DecimalFormat("00");

            long days = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
            // Each unit is the remainder after the next larger unit. For 90061000 ms: days 1,
            // hours 25 - 24 = 1, minutes 1501 - 1500 = 1, seconds 90061 - 90060 = 1.
            long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished));
            long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
            long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));

            int years = 0;

            // Years are split off only above 365 days: 400 days gives 1 year and 35 days, while
            // exactly 365 days stays 365 days with no year. Every year counts as 365 days.
            if (days > 365) {
                years = (int) days / 365;
                days = days % 365;
            }

            // The year and second fields take turns: with a year shown, seconds are hidden;
            // otherwise seconds are shown and the year is hidden.
            if (years > 0) {
                ll_year.setVisibility(View.VISIBLE);
                ll_seconds.setVisibility(View.GONE);
                tv_year.setText(mFormat.format(years));
            } else {
                ll_year.setVisibility(View.GONE);
                ll_seconds.setVisibility(View.VISIBLE);
                tv_seconds.setText(mFormat.format(seconds));
            }

            // A day or hour count of zero hides its field, while minutes always show, even as
            // "00".
            if (days > 0) {
                ll_days.setVisibility(View.VISIBLE);
                tv_days.setText(mFormat.format(days));
            } else {
                ll_days.setVisibility(View.GONE);
            }

            if (hours > 0) {
                ll_hours.setVisibility(View.VISIBLE);
                tv_hours.setText(mFormat.format(hours));
            } else {
                ll_hours.setVisibility(View.GONE);
            }

            tv_minutes.setText(mFormat.format(minutes));
        }
    }

    /**
     * Shows or hides the lazily created progress dialog. Its colour comes from the
     * "APP_COLOR_THEME" preference, defaulting to "#212121"; a string that Color.parseColor
     * rejects throws, and the dialog is then not shown. Every exception is logged.
     */
    public void setProgress(boolean isShow) {
        try {
            if (isShow) {
                if (materialProgressDialog == null) {
                    materialProgressDialog = new ColorProgressDialog(getActivity());
                }
                int color = Color.parseColor(Utils.getStringPreference(getActivity(), "APP_COLOR_THEME", "#212121"));
                materialProgressDialog.setColor(color);
                materialProgressDialog.run();
            } else {
                if (materialProgressDialog != null) {
                    materialProgressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            try {
                AppLogger.logError(getActivity(), TAG, e);
            } catch (Exception e1) {
                AppLogger.logError(getActivity(), TAG, e1);
            }

        }
    }

    /**
     * Runs one list load: the progress dialog opens on the main thread, events are read in the
     * background, then the adapter is filled and visibility is set on the main thread.
     */
    private class getEventTask extends AsyncTask<String, Integer, String> {
        // Filled off the main thread; aryEvent takes it on the main thread, with the adapter.
        ArrayList<EventModel> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Called on the main thread before doInBackground starts, so the progress dialog is up
            // during the database read.
            setProgress(true);

        }

        @Override
        protected String doInBackground(String... strings) {

            try {

                // If getEventDetails throws, loaded stays empty and the no-record text is shown.
                loaded = dbHelper.getEventDetails(true);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // The list fetched in doInBackground replaces aryEvent, so the click handlers then
            // index the new list, which was passed to the adapter in the same step.
            aryEvent = loaded;
            eventAdapter.addAll(aryEvent);

            // The Handler belongs to the main thread, because onPostExecute runs there. The
            // list-or-empty switch and the progress dismissal wait 2000 ms, so the progress dialog
            // stays up at least that long after the data arrives.
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {

                            if (aryEvent.size() > 0) {
                                rv_event.setVisibility(View.VISIBLE);
                                tv_no_record.setVisibility(View.GONE);
                            } else {
                                rv_event.setVisibility(View.GONE);
                                tv_no_record.setVisibility(View.VISIBLE);
                            }
                            setProgress(false);
                        }
                    },
                    2000);

        }
    }
}
