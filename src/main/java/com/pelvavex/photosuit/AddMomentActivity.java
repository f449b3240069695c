/*
 * Runs a screen where the user names a past moment, picks its date and time, and chooses
 * elapsed-time milestones in seven units, from seconds to years, which are then saved as event
 * rows. Picking a date or time rebuilds eventDate from the picker fields. When that moment is in
 * the past, a chain of background tasks builds one milestone list per unit, in order from seconds
 * to years. Each task starts the next, and a task retries with denser candidate steps when its
 * list comes out empty. The seven lists are shared state: their adapters display them, item taps
 * toggle them, the custom-duration dialog appends to them, and the done button turns every entry
 * into an EventModel row.
 */
package com.pelvavex.photosuit;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.objects.DurationModel;
import com.android.objects.EventModel;
import com.pelvavex.adapter.DurationAdapter;
import com.pelvavex.database.DataBaseHelper;
import com.pelvavex.photosuit.utils.AppLogger;
import com.pelvavex.photosuit.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Relies on inherited helpers for its context, ads and progress indicator: getActivity,
 * startLoadAdd, processAd, rotateAd and setProgress. Everything else the screen needs is held in
 * the fields below.
 */
public class AddMomentActivity extends LocalBaseActivity {

    /**
     * Log tag passed to every AppLogger call made by this screen.
     */
    private static final String TAG = "AddEventActivity";
    /**
     * The chosen moment in epoch milliseconds. It is the base that every milestone's alarm_time is
     * added to, and the start point that getPastTime measures elapsed time from. onCreate sets it
     * to the current time, and updateDateTime rebuilds it from the picker fields.
     */
    long eventDate = 0;
    /**
     * Both context and activity point at this screen. They exist so the anonymous listeners and
     * AsyncTask subclasses can reach the activity without writing the outer-class this.
     */
    Context context;
    Activity activity;

    /**
     * One list per unit, each paired with the card, title, completed-count label and add icon
     * declared below.
     */
    RecyclerView rv_second, rv_minutes, rv_hours, rv_days, rv_weeks, rv_months, rv_years;

    /**
     * The tv_comp_* labels show how many whole units have elapsed since eventDate. The task for
     * each unit fills its label once that task finishes.
     */
    TextView tv_title,
            tv_title_second, tv_comp_sec, tv_title_minutes, tv_comp_minutes,
            tv_title_hours, tv_comp_hours, tv_title_days, tv_comp_days,
            tv_title_weeks, tv_comp_weeks, tv_title_months, tv_comp_months,
            tv_title_years, tv_comp_years;

    /**
     * The cv_* cards are hidden when their unit ends up with no milestones and shown as soon as at
     * least one exists.
     */
    NestedScrollView nestedScrollView;
    CardView cv_second, cv_minutes, cv_hours, cv_days, cv_weeks, cv_months, cv_years;

    /**
     * et_date and et_time are not typed into. Their click opens a picker, and the picker's result
     * is written back as display text.
     */
    EditText et_event_name, et_date, et_time;
    ImageView iv_add_second, iv_add_minutes, iv_add_hours, iv_add_days, iv_add_weeks, iv_add_months, iv_add_years, iv_done;
    /**
     * Container for all seven unit cards. updateDateTime shows it only when the chosen moment lies
     * in the past.
     */
    LinearLayout ll_duration;

    /**
     * These ids are passed to the legacy showDialog call and matched again in onCreateDialog, so
     * each one must stay distinct.
     */
    final int TIME_DIALOG_ID = 1;
    final int DATE_DIALOG_ID = 0;
    DataBaseHelper dbHelper;

    /**
     * Each list holds the milestones for one unit, sorted by ascending duration, and is the
     * backing data for the adapter of the same unit. The background tasks replace these references
     * wholesale, so code must always read the field and never keep an old reference.
     */
    ArrayList<DurationModel> arySeconds = new ArrayList<>();
    ArrayList<DurationModel> aryMinutes = new ArrayList<>();
    ArrayList<DurationModel> aryHours = new ArrayList<>();
    ArrayList<DurationModel> aryDays = new ArrayList<>();
    ArrayList<DurationModel> aryWeeks = new ArrayList<>();
    ArrayList<DurationModel> aryMonths = new ArrayList<>();
    ArrayList<DurationModel> aryYears = new ArrayList<>();

    /**
     * Each adapter receives its list through addAll after every change. An item click reports a
     * position, which is looked up in the matching ary* list.
     */
    DurationAdapter durationAdapterSeconds, durationAdapterMinutes, durationAdapterHours,
            durationAdapterDays, durationAdapterWeeks, durationAdapterMonths, durationAdapterYears;

    /**
     * mYear through mMinute hold the picker state in Calendar conventions. The month is
     * zero-based, so 0 means January, and hours run 0–23. updateDateTime joins all five fields
     * into one moment, so choosing only a date keeps the hour and minute captured in onCreate.
     */
    private int mYear;

    private int mMonth;

    private int mDay;

    private int mHour;

    private int mMinute;

    /**
     * Binds the views first, then opens the database helper and seeds the picker state and
     * eventDate from the current time. Ads load only when a network is available. The help screen
     * opens whenever the SHOW_HELP_SCREEN preference is false.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_moment);

        activity = this;
        context = this;
        // intiView must run before any handler fires, because the listeners and adapters it
        // installs read the view fields directly.
        intiView();
        dbHelper = new DataBaseHelper(context);

        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        // eventDate starts as the current time rather than 0. This screen only sets it to the
        // current time or to a picked moment.
        eventDate = c.getTimeInMillis();

        // Ads are requested only when a network is available, into the view with id adLayout.
        if (Utils.isNetworkAvailable(getActivity())) {
            startLoadAdd(R.id.adLayout);
        }
        // The preference is read here, but this screen never writes it. The help screen opens
        // every time it is still false.
        if (!Utils.getBooleanPreference(getActivity(), "SHOW_HELP_SCREEN", false)) {
            startActivity(new Intent(getActivity(), HelpActivity.class));
        }

    }

    /**
     * Looks up every view and attaches the shared click listener. It also gives each of the seven
     * RecyclerViews its own layout manager and adapter, plus a tap listener that toggles the
     * selection of the tapped milestone.
     */
    private void intiView() {
        tv_title = findViewById(R.id.tv_title);
        et_event_name = findViewById(R.id.et_event_name);
        et_date = findViewById(R.id.et_date);
        et_time = findViewById(R.id.et_time);


        ll_duration = findViewById(R.id.ll_duration);

        //seconds
        cv_second = findViewById(R.id.cv_second);
        tv_title_second = findViewById(R.id.tv_title_second);
        iv_add_second = findViewById(R.id.iv_add_second);
        tv_comp_sec = findViewById(R.id.tv_comp_sec);
        rv_second = findViewById(R.id.rv_second);
        // Turning off nested scrolling makes the list size to its content and scroll with the
        // outer NestedScrollView. Making it non-focusable stops it from taking focus and jumping
        // the page when it fills.
        rv_second.setNestedScrollingEnabled(false);
        rv_second.setFocusable(false);

        //minutes
        cv_minutes = findViewById(R.id.cv_minutes);
        tv_title_minutes = findViewById(R.id.tv_title_minutes);
        iv_add_minutes = findViewById(R.id.iv_add_minutes);
        tv_comp_minutes = findViewById(R.id.tv_comp_minutes);
        rv_minutes = findViewById(R.id.rv_minutes);
        rv_minutes.setNestedScrollingEnabled(false);
        rv_minutes.setFocusable(false);

        //hours
        cv_hours = findViewById(R.id.cv_hours);
        tv_title_hours = findViewById(R.id.tv_title_hours);
        iv_add_hours = findViewById(R.id.iv_add_hours);
        tv_comp_hours = findViewById(R.id.tv_comp_hours);
        rv_hours = findViewById(R.id.rv_hours);
        rv_hours.setNestedScrollingEnabled(false);
        rv_hours.setFocusable(false);

        //days
        cv_days = findViewById(R.id.cv_days);
        tv_title_days = findViewById(R.id.tv_title_days);
        iv_add_days = findViewById(R.id.iv_add_days);
        tv_comp_days = findViewById(R.id.tv_comp_days);
        rv_days = findViewById(R.id.rv_days);
        rv_days.setNestedScrollingEnabled(false);
        rv_days.setFocusable(false);

        //weeks
        cv_weeks = findViewById(R.id.cv_weeks);
        tv_title_weeks = findViewById(R.id.tv_title_weeks);
        iv_add_weeks = findViewById(R.id.iv_add_weeks);
        tv_comp_weeks = findViewById(R.id.tv_comp_weeks);
        rv_weeks = findViewById(R.id.rv_weeks);
        rv_weeks.setNestedScrollingEnabled(false);
        rv_weeks.setFocusable(false);

        //months
        cv_months = findViewById(R.id.cv_months);
        tv_title_months = findViewById(R.id.tv_title_months);
        iv_add_months = findViewById(R.id.iv_add_months);
        tv_comp_months = findViewById(R.id.tv_comp_months);
        rv_months = findViewById(R.id.rv_months);
        rv_months.setNestedScrollingEnabled(false);
        rv_months.setFocusable(false);

        //years
        cv_years = findViewById(R.id.cv_years);
        tv_title_years = findViewById(R.id.tv_title_years);
        iv_add_years = findViewById(R.id.iv_add_years);
        tv_comp_years = findViewById(R.id.tv_comp_years);
        rv_years = findViewById(R.id.rv_years);
        rv_years.setNestedScrollingEnabled(false);
        rv_years.setFocusable(false);

        iv_done = findViewById(R.id.iv_done);

        // One shared listener handles the date and time fields, the seven add icons and the done
        // icon, branching on view id.
        et_time.setOnClickListener(clickListener);
        et_date.setOnClickListener(clickListener);
        iv_add_second.setOnClickListener(clickListener);
        iv_add_minutes.setOnClickListener(clickListener);
        iv_add_hours.setOnClickListener(clickListener);
        iv_add_days.setOnClickListener(clickListener);
        iv_add_weeks.setOnClickListener(clickListener);
        iv_add_months.setOnClickListener(clickListener);
        iv_add_years.setOnClickListener(clickListener);
        iv_done.setOnClickListener(clickListener);

        // Each RecyclerView gets its own LinearLayoutManager, because one layout manager instance
        // cannot be attached to two RecyclerViews.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rv_second.setLayoutManager(layoutManager);
        durationAdapterSeconds = new DurationAdapter(context);
        rv_second.setAdapter(durationAdapterSeconds);
        // A tap flips the tapped milestone's selection and hands the whole list back to the
        // adapter to redraw. Selected milestones are saved as active and unselected ones as
        // inactive.
        durationAdapterSeconds.setOnItemClickListner(new DurationAdapter.ItemClickListner() {
            @Override
            public void onClick(int position) {
                try {
                    // The position comes from the adapter but indexes arySeconds. This only works
                    // because the adapter was last given this same list in this same order.
                    DurationModel model = arySeconds.get(position);
                    if (model.selection) {
                        model.selection = false;
                    } else {
                        model.selection = true;
                    }
                    arySeconds.set(position, model);
                    durationAdapterSeconds.addAll(arySeconds);
                } catch (Exception e) {
                    // A stale position throws IndexOutOfBoundsException inside the try block. It
                    // is logged here rather than crashing the screen.
                    AppLogger.log(TAG, "65651 Exception- " + e.getMessage());
                    AppLogger.logException(getActivity(), TAG, e);
                }
            }
        });

        // Same toggle wiring as for seconds, applied to aryMinutes.
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(context);
        rv_minutes.setLayoutManager(layoutManager1);
        durationAdapterMinutes = new DurationAdapter(context);
        rv_minutes.setAdapter(durationAdapterMinutes);
        durationAdapterMinutes.setOnItemClickListner(new DurationAdapter.ItemClickListner() {
            @Override
            public void onClick(int position) {
                try {
                    DurationModel model = aryMinutes.get(position);
                    if (model.selection) {
                        model.selection = false;
                    } else {
                        model.selection = true;
                    }
                    aryMinutes.set(position, model);
                    durationAdapterMinutes.addAll(aryMinutes);
                } catch (Exception e) {
                    AppLogger.log(TAG, "65652 Exception- " + e.getMessage());
                    AppLogger.logException(getActivity(), TAG, e);
                }
            }
        });

        // Same toggle wiring, applied to aryHours.
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(context);
        rv_hours.setLayoutManager(layoutManager2);
        durationAdapterHours = new DurationAdapter(context);
        rv_hours.setAdapter(durationAdapterHours);
        durationAdapterHours.setOnItemClickListner(new DurationAdapter.ItemClickListner() {
            @Override
            public void onClick(int position) {
                try {
                    DurationModel model = aryHours.get(position);
                    if (model.selection) {
                        model.selection = false;
                    } else {
                        model.selection = true;
                    }
                    aryHours.set(position, model);
                    durationAdapterHours.addAll(aryHours);
                } catch (Exception e) {
                    AppLogger.log(TAG, "65653 Exception- " + e.getMessage());
                    AppLogger.logException(getActivity(), TAG, e);
                }
            }
        });

        // Same toggle wiring, applied to aryDays.
        LinearLayoutManager layoutManager3 = new LinearLayoutManager(context);
        rv_days.setLayoutManager(layoutManager3);
        durationAdapterDays = new DurationAdapter(context);
        rv_days.setAdapter(durationAdapterDays);
        durationAdapterDays.setOnItemClickListner(new DurationAdapter.ItemClickListner() {
            @Override
            public void onClick(int position) {
                try {
                    DurationModel model = aryDays.get(position);
                    if (model.selection) {
                        model.selection = false;
                    } else {
                        model.selection = true;
                    }
                    aryDays.set(position, model);
                    durationAdapterDays.addAll(aryDays);
                } catch (Exception e) {
                    AppLogger.log(TAG, "65654 Exception- " + e.getMessage());
                    AppLogger.logException(getActivity(), TAG, e);
                }
            }
        });

        // Same toggle wiring, applied to aryWeeks.
        LinearLayoutManager layoutManager4 = new LinearLayoutManager(context);
        rv_weeks.setLayoutManager(layoutManager4);
        durationAdapterWeeks = new DurationAdapter(context);
        rv_weeks.setAdapter(durationAdapterWeeks);
        durationAdapterWeeks.setOnItemClickListner(new DurationAdapter.ItemClickListner() {
            @Override
            public void onClick(int position) {
                try {
                    DurationModel model = aryWeeks.get(position);
                    if (model.selection) {
                        model.selection = false;
                    } else {
                        model.selection = true;
                    }
                    aryWeeks.set(position, model);
                    durationAdapterWeeks.addAll(aryWeeks);
                } catch (Exception e) {
                    AppLogger.log(TAG, "65655 Exception- " + e.getMessage());
                    AppLogger.logException(getActivity(), TAG, e);
                }
            }
        });

        // Same toggle wiring, applied to aryMonths.
        LinearLayoutManager layoutManager5 = new LinearLayoutManager(context);
        rv_months.setLayoutManager(layoutManager5);
        durationAdapterMonths = new DurationAdapter(context);
        rv_months.setAdapter(durationAdapterMonths);
        durationAdapterMonths.setOnItemClickListner(new DurationAdapter.ItemClickListner() {
            @Override
            public void onClick(int position) {
                try {
                    DurationModel model = aryMonths.get(position);
                    if (model.selection) {
                        model.selection = false;
                    } else {
                        model.selection = true;
                    }
                    aryMonths.set(position, model);
                    durationAdapterMonths.addAll(aryMonths);
                } catch (Exception e) {
                    AppLogger.log(TAG, "65656 Exception- " + e.getMessage());
                    AppLogger.logException(getActivity(), TAG, e);
                }
            }
        });

        // Same toggle wiring, applied to aryYears.
        LinearLayoutManager layoutManager6 = new LinearLayoutManager(context);
        rv_years.setLayoutManager(layoutManager6);
        durationAdapterYears = new DurationAdapter(context);
        rv_years.setAdapter(durationAdapterYears);
        durationAdapterYears.setOnItemClickListner(new DurationAdapter.ItemClickListner() {
            @Override
            public void onClick(int position) {
                try {
                    DurationModel model = aryYears.get(position);
                    if (model.selection) {
                        model.selection = false;
                    } else {
                        model.selection = true;
                    }
                    aryYears.set(position, model);
                    durationAdapterYears.addAll(aryYears);
                } catch (Exception e) {
                    AppLogger.log(TAG, "65657 Exception- " + e.getMessage());
                    AppLogger.logException(getActivity(), TAG, e);
                }
            }
        });
    }

    /**
     * Dispatches every tap on the form by view id. The first two branches open the date and time
     * pickers, the unit icons open the custom-duration dialog for their unit, and done validates
     * the form and saves it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // processAd and rotateAd run on every click, before the branch, whatever view was
            // tapped.
            processAd();
            rotateAd();
            if (view.getId() == R.id.et_date) {
                showDialog(DATE_DIALOG_ID);
            } else if (view.getId() == R.id.et_time) {
                showDialog(TIME_DIALOG_ID);
            } else if (view.getId() == R.id.iv_add_second) {
                openAddDurationDialog(activity, "seconds");
            } else if (view.getId() == R.id.iv_add_minutes) {
                openAddDurationDialog(activity, "minutes");
            } else if (view.getId() == R.id.iv_add_hours) {
                openAddDurationDialog(activity, "hours");
            } else if (view.getId() == R.id.iv_add_days) {
                openAddDurationDialog(activity, "days");
            } else if (view.getId() == R.id.iv_add_weeks) {
                openAddDurationDialog(activity, "weeks");
            } else if (view.getId() == R.id.iv_add_months) {
                openAddDurationDialog(activity, "months");
            } else if (view.getId() == R.id.iv_add_years) {
                openAddDurationDialog(activity, "years");
            } else if (view.getId() == R.id.iv_done) {
                // The name is trimmed, so a name of only spaces fails the length check below.
                String name = et_event_name.getText().toString().trim();
                if (name.length() < 1) {
                    Toast.makeText(activity, getString(R.string.msg_enter_name), Toast.LENGTH_SHORT).show();
                } else if (eventDate == 0) {
                    Toast.makeText(activity, getString(R.string.msg_enter_date), Toast.LENGTH_SHORT).show();
                } else {
                    // Every milestone in every list becomes one row, whether selected or not. Rows
                    // are added in unit order from seconds to years, and within a unit in list
                    // order.
                    ArrayList<EventModel> events = new ArrayList<>();

                    if (arySeconds.size() > 0) {
                        for (int i = 0; i < arySeconds.size(); i++) {
                            DurationModel durationModel = arySeconds.get(i);
                            EventModel eventModel = new EventModel();
                            // Only the selection flag decides is_active, so a deselected milestone
                            // is still stored, just marked inactive.
                            if (durationModel.selection) {
                                eventModel.is_active = true;
                            } else {
                                eventModel.is_active = false;
                            }
                            eventModel.event_name = name;
                            eventModel.date = eventDate;
                            eventModel.duration = durationModel.duration;
                            eventModel.in_duration = durationModel.in_duration;
                            // alarm_time is copied as it was computed when the milestone was
                            // created. It is not recomputed against the current eventDate.
                            eventModel.alarm_time = durationModel.alarm_time;

                            events.add(eventModel);
                        }
                    }

                    // Same conversion for the minutes milestones.
                    if (aryMinutes.size() > 0) {
                        for (int i = 0; i < aryMinutes.size(); i++) {
                            DurationModel durationModel = aryMinutes.get(i);
                            EventModel eventModel = new EventModel();
                            if (durationModel.selection) {
                                eventModel.is_active = true;
                            } else {
                                eventModel.is_active = false;
                            }
                            eventModel.event_name = name;
                            eventModel.date = eventDate;
                            eventModel.duration = durationModel.duration;
                            eventModel.in_duration = durationModel.in_duration;
                            eventModel.alarm_time = durationModel.alarm_time;

                            events.add(eventModel);
                        }
                    }

                    // Same conversion for the hours milestones.
                    if (aryHours.size() > 0) {
                        for (int i = 0; i < aryHours.size(); i++) {
                            DurationModel durationModel = aryHours.get(i);
                            EventModel eventModel = new EventModel();
                            if (durationModel.selection) {
                                eventModel.is_active = true;
                            } else {
                                eventModel.is_active = false;
                            }
                            eventModel.event_name = name;
                            eventModel.date = eventDate;
                            eventModel.duration = durationModel.duration;
                            eventModel.in_duration = durationModel.in_duration;
                            eventModel.alarm_time = durationModel.alarm_time;

                            events.add(eventModel);
                        }
                    }

                    // Same conversion for the days milestones.
                    if (aryDays.size() > 0) {
                        for (int i = 0; i < aryDays.size(); i++) {
                            DurationModel durationModel = aryDays.get(i);
                            EventModel eventModel = new EventModel();
                            if (durationModel.selection) {
                                eventModel.is_active = true;
                            } else {
                                eventModel.is_active = false;
                            }
                            eventModel.event_name = name;
                            eventModel.date = eventDate;
                            eventModel.duration = durationModel.duration;
                            eventModel.in_duration = durationModel.in_duration;
                            eventModel.alarm_time = durationModel.alarm_time;

                            events.add(eventModel);
                        }
                    }

                    // Same conversion for the weeks milestones.
                    if (aryWeeks.size() > 0) {
                        for (int i = 0; i < aryWeeks.size(); i++) {
                            DurationModel durationModel = aryWeeks.get(i);
                            EventModel eventModel = new EventModel();
                            if (durationModel.selection) {
                                eventModel.is_active = true;
                            } else {
                                eventModel.is_active = false;
                            }
                            eventModel.event_name = name;
                            eventModel.date = eventDate;
                            eventModel.duration = durationModel.duration;
                            eventModel.in_duration = durationModel.in_duration;
                            eventModel.alarm_time = durationModel.alarm_time;

                            events.add(eventModel);
                        }
                    }

                    // Same conversion for the months milestones.
                    if (aryMonths.size() > 0) {
                        for (int i = 0; i < aryMonths.size(); i++) {
                            DurationModel durationModel = aryMonths.get(i);
                            EventModel eventModel = new EventModel();
                            if (durationModel.selection) {
                                eventModel.is_active = true;
                            } else {
                                eventModel.is_active = false;
                            }
                            eventModel.event_name = name;
                            eventModel.date = eventDate;
                            eventModel.duration = durationModel.duration;
                            eventModel.in_duration = durationModel.in_duration;
                            eventModel.alarm_time = durationModel.alarm_time;

                            events.add(eventModel);
                        }
                    }

                    // Same conversion for the years milestones.
                    if (aryYears.size() > 0) {
                        for (int i = 0; i < aryYears.size(); i++) {
                            DurationModel durationModel = aryYears.get(i);
                            EventModel eventModel = new EventModel();
                            if (durationModel.selection) {
                                eventModel.is_active = true;
                            } else {
                                eventModel.is_active = false;
                            }
                            eventModel.event_name = name;
                            eventModel.date = eventDate;
                            eventModel.duration = durationModel.duration;
                            eventModel.in_duration = durationModel.in_duration;
                            eventModel.alarm_time = durationModel.alarm_time;

                            events.add(eventModel);
                        }
                    }

                    // The list is empty only when all seven lists are empty. That is the case when
                    // no past date was ever picked and no custom duration was added.
                    if (events.size() > 0) {
                        // The rows are inserted before setEventAlarm and stopEventProfile are
                        // called. The screen then finishes after a confirmation toast.
                        dbHelper.insertEventDetails(context, events, System.currentTimeMillis());
                        Utils.setEventAlarm(context, null, "ALARM_EVENT_DETAILS");
                        Utils.stopEventProfile(context);
                        Toast.makeText(context, getString(R.string.msg_event_add), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // Nothing is saved, and the screen stays open so the user can choose a
                        // past date or add a duration.
                        Toast.makeText(context, getString(R.string.msg_select_duration), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    /**
     * Sends two broadcasts, with actions FRAGMENT_UP_COMING and FRAGMENT_COMPLETE. Each carries
     * the extra REFRESH with the value REFRESH, so any receiver registered for either action is
     * notified.
     */
    public void SendBroadcastRefresh() {
        Intent intent = new Intent();
        intent.setAction("FRAGMENT_UP_COMING");
        Bundle extras = new Bundle();
        extras.putString("REFRESH","REFRESH");
        intent.putExtras(extras);
        sendBroadcast(intent);

        Intent intent1 = new Intent();
        intent1.setAction("FRAGMENT_COMPLETE");
        Bundle extras2 = new Bundle();
        extras2.putString("REFRESH","REFRESH");
        intent1.putExtras(extras2);
        sendBroadcast(intent1);
    }

    /**
     * Returns how many whole units of the given kind have passed from eventDate to now. Years and
     * months use the Utils calendar helpers. The smaller units divide the raw millisecond
     * difference by fixed unit lengths, truncating the result. An unrecognized unit returns 0.
     */
    private long getPastTime(String in_duration) {
        Date curDate = new Date();
        Date eventDate1 = new Date();
        eventDate1.setTime(eventDate);

        Date difDate = new Date();
        // A Date is used here only as a holder for a millisecond difference. For a moment in the
        // future this value is negative.
        difDate.setTime(curDate.getTime() - eventDate1.getTime());
        AppLogger.log(TAG, "Difference is- " + difDate.getTime());

        long val = 0;

        // Years and months have no fixed length in milliseconds, so they are counted through Utils
        // rather than by division.
        if (in_duration.equals("years")) {
            val = Utils.yearsBetween(eventDate1, curDate);
        } else if (in_duration.equals("months")) {
            val = Utils.monthsBetween(eventDate1, curDate);
        } else if (in_duration.equals("weeks")) {
            // Example: a difference of 20 days is 1,728,000,000 ms. Dividing by 604,800,000 ms per
            // week gives 2, because the remainder is dropped.
            val = difDate.getTime() / DateUtils.WEEK_IN_MILLIS;
        } else if (in_duration.equals("days")) {
            val = difDate.getTime() / DateUtils.DAY_IN_MILLIS;
        } else if (in_duration.equals("hours")) {
            val = (difDate.getTime() / DateUtils.HOUR_IN_MILLIS);
        } else if (in_duration.equals("minutes")) {
            val = (difDate.getTime() / DateUtils.MINUTE_IN_MILLIS);
        } else if (in_duration.equals("seconds")) {
            val = (difDate.getTime() / DateUtils.SECOND_IN_MILLIS);
        }

        return val;
    }

    /**
     * Clears the three text fields and resets the picker state and eventDate to the current time.
     * This matches the state onCreate sets up.
     */
    private void setDefaultValue() {
        et_event_name.setText("");
        et_date.setText("");
        et_time.setText("");

        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        eventDate = c.getTimeInMillis();
    }

    /**
     * Opens a dialog where the user types a custom count for one unit. The count must exceed the
     * units already elapsed since eventDate. On save, a new selected milestone is appended to that
     * unit's list, the list is re-sorted, and its card is shown. Exceptions while building the
     * dialog are logged, and no dialog appears.
     */
    private void openAddDurationDialog(Activity activity, String in_duration) {
        try {
            // The dialog is themed through Utils.createThemeWrapper, and its title bar and default
            // background are removed so the inflated layout supplies the whole look.
            final Dialog dialog = new Dialog(Utils.createThemeWrapper(activity));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            final View view = activity.getLayoutInflater().inflate(R.layout.dialog_add_duration, null);

            // This local tv_title is the dialog's own title view. It hides the screen field of the
            // same name inside this method.
            final TextView tv_title = view.findViewById(R.id.tv_dialog_title);
            final TextView tv_complete = view.findViewById(R.id.tv_complete);
            final EditText et_duration = view.findViewById(R.id.et_duration);
            TextView tv_cancel = view.findViewById(R.id.tv_cancel);
            TextView tv_save = view.findViewById(R.id.tv_save);

            // Focus is requested and the keyboard shown immediately, so the user can type the
            // count without tapping the field.
            et_duration.setFocusableInTouchMode(true);
            et_duration.requestFocus();
            Utils.showKeyboard(activity, et_duration);

            // Capitalizes the unit for display. For example, "seconds" becomes "Seconds". An empty
            // in_duration would throw here, which the outer try catches.
            String t = in_duration.substring(0, 1).toUpperCase() + in_duration.substring(1).toLowerCase();
            tv_title.setText(t);
            // The elapsed count is computed once, when the dialog opens. A dialog left open keeps
            // checking against this snapshot.
            final long comp = getPastTime(in_duration);
            tv_complete.setText(String.format(activity.getString(R.string.msg_complete), Utils.formatCount(comp), t));

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.hideKeyboard(activity, et_duration);
                    dialog.dismiss();
                }
            });
            // Save validates the typed value and builds the milestone. Keyboard hiding and
            // dismissal happen only on success, so the dialog stays open after a validation toast.
            tv_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        processAd();
                        rotateAd();
                        // A blank entry shows a toast and leaves the dialog open.
                        if (!Utils.isNonBlank(et_duration.getText().toString())) {
                            Utils.showAppToast(activity, "Please, Enter duration.");
                        } else {
                            try {
                                // Input that is not a valid long, such as "12a" or a value too
                                // large for a long, throws NumberFormatException. The catch below
                                // reports it with a toast.
                                long dur = Long.parseLong(et_duration.getText().toString());

                                // The comparison is strict. With 90 minutes elapsed, entering 90
                                // is rejected and 91 is accepted, so a custom milestone always
                                // lies after the moment the dialog opened.
                                if (comp < dur) {
                                    Utils.hideKeyboard(activity, et_duration);
                                    dialog.dismiss();

                                    // Type 4 marks a user-entered milestone, distinct from the
                                    // values 0 to 3 that getDuration stamps. It starts selected,
                                    // so it is saved as active unless the user taps it off.
                                    DurationModel da = new DurationModel();
                                    da.duration = dur;
                                    da.in_duration = in_duration;
                                    da.type = 4;
                                    da.selection = true;

                                    // The alarm is eventDate plus the count in the chosen unit,
                                    // added through Calendar. Month and year steps therefore
                                    // follow calendar lengths.
                                    Date edi = new Date(eventDate);
                                    Date cdi = new Date();

                                    Calendar c = Calendar.getInstance();
                                    c.setTime(edi);
                                    if (in_duration.equals("seconds")) {
                                        c.add(Calendar.SECOND, (int) dur);
                                        edi = c.getTime();
                                        da.alarm_time = edi.getTime();

                                        arySeconds.add(da);
                                        if (arySeconds.size() > 0) {
                                            cv_second.setVisibility(View.VISIBLE);
                                            // sortArray sorts in place and returns the same list.
                                            // The field is reassigned and passed to the adapter so
                                            // positions line up with what is displayed.
                                            arySeconds = sortArray(arySeconds);
                                            durationAdapterSeconds.addAll(arySeconds);
                                        } else {
                                            cv_second.setVisibility(View.GONE);
                                        }
                                    } else if (in_duration.equals("minutes")) {
                                        c.add(Calendar.MINUTE, (int) dur);
                                        edi = c.getTime();
                                        da.alarm_time = edi.getTime();

                                        aryMinutes.add(da);
                                        if (aryMinutes.size() > 0) {
                                            cv_minutes.setVisibility(View.VISIBLE);
                                            aryMinutes = sortArray(aryMinutes);
                                            durationAdapterMinutes.addAll(aryMinutes);
                                        } else {
                                            cv_minutes.setVisibility(View.GONE);
                                        }
                                    } else if (in_duration.equals("hours")) {
                                        c.add(Calendar.HOUR, (int) dur);
                                        edi = c.getTime();
                                        da.alarm_time = edi.getTime();

                                        aryHours.add(da);
                                        if (aryHours.size() > 0) {
                                            cv_hours.setVisibility(View.VISIBLE);
                                            aryHours = sortArray(aryHours);
                                            durationAdapterHours.addAll(aryHours);
                                        } else {
                                            cv_hours.setVisibility(View.GONE);
                                        }
                                    } else if (in_duration.equals("days")) {
                                        c.add(Calendar.DAY_OF_MONTH, (int) dur);
                                        edi = c.getTime();
                                        da.alarm_time = edi.getTime();

                                        aryDays.add(da);
                                        if (aryDays.size() > 0) {
                                            cv_days.setVisibility(View.VISIBLE);
                                            aryDays = sortArray(aryDays);
                                            durationAdapterDays.addAll(aryDays);
                                        } else {
                                            cv_days.setVisibility(View.GONE);
                                        }
                                    } else if (in_duration.equals("weeks")) {
                                        // Adding to WEEK_OF_MONTH moves the date forward by whole
                                        // weeks, rolling over into later months as needed. The
                                        // same field is used in getDuration, so both paths agree.
                                        c.add(Calendar.WEEK_OF_MONTH, (int) dur);
                                        edi = c.getTime();
                                        da.alarm_time = edi.getTime();

                                        aryWeeks.add(da);
                                        if (aryWeeks.size() > 0) {
                                            cv_weeks.setVisibility(View.VISIBLE);
                                            aryWeeks = sortArray(aryWeeks);
                                            durationAdapterWeeks.addAll(aryWeeks);
                                        } else {
                                            cv_weeks.setVisibility(View.GONE);
                                        }
                                    } else if (in_duration.equals("months")) {
                                        c.add(Calendar.MONTH, (int) dur);
                                        edi = c.getTime();
                                        da.alarm_time = edi.getTime();

                                        aryMonths.add(da);
                                        if (aryMonths.size() > 0) {
                                            cv_months.setVisibility(View.VISIBLE);
                                            aryMonths = sortArray(aryMonths);
                                            durationAdapterMonths.addAll(aryMonths);
                                        } else {
                                            cv_months.setVisibility(View.GONE);
                                        }
                                    } else if (in_duration.equals("years")) {
                                        c.add(Calendar.YEAR, (int) dur);
                                        edi = c.getTime();
                                        da.alarm_time = edi.getTime();

                                        aryYears.add(da);
                                        if (aryYears.size() > 0) {
                                            cv_years.setVisibility(View.VISIBLE);
                                            aryYears = sortArray(aryYears);
                                            durationAdapterYears.addAll(aryYears);
                                        } else {
                                            cv_years.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    // The message names the unit and asks for a count greater than
                                    // the number already completed.
                                    Utils.showAppToast(activity, "Please, Enter duration more than completed " + t);
                                }

                            } catch (NumberFormatException e) {
                                Utils.showAppToast(activity, "Please, Enter valid duration.");
                            }
                        }
                    } catch (Exception e) {
                        // Any other failure during save is logged, and the dialog stays open.
                        AppLogger.logException(e);
                    }
                }
            });

            // The content view must be set before show. The window attributes are set after show
            // so they are the last ones applied.
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // The final window size is full screen width and content height. This replaces the
            // full-screen height requested before the content was set.
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        } catch (Exception e) {
            AppLogger.logException(getActivity(), TAG, e);
            AppLogger.log(TAG, "4545 Exception- " + e.getMessage());
        }
    }

    /**
     * Sorts the list in place by ascending duration and returns the same instance. Example:
     * durations 10, 2 and 5 come out as 2, 5, 10. Within one unit, a larger duration means a later
     * alarm_time, so the list is also in time order.
     */
    private ArrayList<DurationModel> sortArray(ArrayList<DurationModel> ary) {
        // sort by duration, ascending
        Collections.sort(ary, new Comparator<DurationModel>() {
            public int compare(DurationModel s1, DurationModel s2) {
                // The comparator returns the sign of the long difference after narrowing it to
                // int. A tie keeps equal durations adjacent.
                return (int) (s1.duration - s2.duration);
            }
        });
        return ary;
    }

    /**
     * Called by the framework the first time each id is passed to showDialog. Later calls reuse
     * the cached dialog, so the initial values given here apply only on first creation.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                AppLogger.log(TAG, "Set date is- " + mYear + "-" + (mMonth + 1) + "-" + mDay + " " + mHour + ":" + mMinute);
                // The date picker opens on the stored picker fields. It only allows dates from 40
                // years ago up to today, so picked dates cannot lie in the future, though a
                // same-day time can.
                DatePickerDialog d = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
                d.getDatePicker().setMaxDate(System.currentTimeMillis());

                Calendar calendar = Calendar.getInstance();
                // The lower bound is 40 years before the moment the dialog is created.
                calendar.add(Calendar.YEAR, -40);
                d.getDatePicker().setMinDate(calendar.getTimeInMillis());
                return d;
            case TIME_DIALOG_ID:
                AppLogger.log(TAG, "Set date is- " + mYear + "-" + (mMonth + 1) + "-" + mDay + " " + mHour + ":" + mMinute);
                // The final false argument selects a 12-hour clock with AM/PM, matching the hh:mm
                // aa text written by mTimeSetListener.
                return new TimePickerDialog(this, mTimeSetListener, mHour, mMinute, false);
        }
        // Any other id gets no dialog.
        return null;
    }

    /**
     * Stores the picked date, recomputes eventDate through updateDateTime, and then shows the date
     * as year-month-day. The month is displayed one-based and without zero padding.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;

                    updateDateTime();

                    et_date.setText(mYear + "-" + (mMonth + 1) + "-" + mDay);
                }
            };

    /**
     * Stores the picked time, recomputes eventDate, and shows the time in 12-hour form with an
     * AM/PM marker.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourOfDay, int mi) {
                    mHour = hourOfDay;
                    mMinute = mi;

                    updateDateTime();

                    // The time is joined as hour:minute without padding, parsed back as HH:mm, and
                    // formatted as hh:mm aa. For example, 14 and 5 give "14:5", which is shown as
                    // "02:05 PM".
                    String time = mHour + ":" + mMinute;
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm aa");
                    try {
                        Date dd = sdf.parse(time);
                        time = sdf1.format(dd);
                        et_time.setText(time);
                    } catch (ParseException e) {
                        // If the joined string cannot be parsed, the unformatted hour:minute text
                        // is shown instead.
                        et_time.setText(time);
                    }
                }
            };

    /**
     * Joins the five picker fields into one string and parses it through Utils.parseDateTime to
     * get the new eventDate. A moment before now shows the unit cards and starts the task chain
     * that rebuilds all seven lists. Otherwise the cards are hidden.
     */
    private void updateDateTime() {
        // Fields are not zero-padded, so the string looks like year-M-d H:m. Month is shifted from
        // Calendar's zero-based value to one-based.
        String curDate = mYear + "-" + (mMonth + 1) + "-" + mDay + " " + mHour + ":" + mMinute;
        AppLogger.log(TAG, "Selected date time is- " + curDate);
        eventDate = Utils.parseDateTime(curDate);
        Date date = new Date();
        // The comparison is against the current time when the picker closes. A time later today
        // counts as the future and hides the cards.
        if (eventDate < date.getTime()) {
            ll_duration.setVisibility(View.VISIBLE);
            // Starts the chain with type 1, the sparsest candidate steps. Each unit's task starts
            // the next unit's task when it finishes.
            new SetDurationSecondsTask().execute("1");
        } else {
            ll_duration.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds all seven lists in one background pass, using type 0, which gets the nine-step
     * candidate set. It then pushes every list to its adapter on the UI thread and shows the
     * duration container.
     */
    private class SetDurationTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgress(true);
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // The fields are reassigned on the worker thread and read in onPostExecute on the
                // UI thread. The new lists reach the adapters only at that point.
                arySeconds = getDuration(context, "seconds", eventDate, 0);
                aryMinutes = getDuration(context, "minutes", eventDate, 0);
                aryHours = getDuration(context, "hours", eventDate, 0);
                aryDays = getDuration(context, "days", eventDate, 0);
                aryWeeks = getDuration(context, "weeks", eventDate, 0);
                aryMonths = getDuration(context, "months", eventDate, 0);
                aryYears = getDuration(context, "years", eventDate, 0);
            } catch (Exception e) {
                AppLogger.log(TAG, "454545 Exception- " + e.getMessage());
                AppLogger.logException(getActivity(), TAG, e);
            }
            return "";
        }

        @Override
        protected void onPostExecute(String value) {
            try {
                ll_duration.setVisibility(View.VISIBLE);
                // Adapters receive the new lists only after the background pass finishes, so the
                // UI never reads a partly built list.
                durationAdapterSeconds.addAll(arySeconds);
                durationAdapterMinutes.addAll(aryMinutes);
                durationAdapterHours.addAll(aryHours);
                durationAdapterDays.addAll(aryDays);
                durationAdapterWeeks.addAll(aryWeeks);
                durationAdapterMonths.addAll(aryMonths);
                durationAdapterYears.addAll(aryYears);
            } catch (Exception e) {
                AppLogger.log(TAG, "454545 post Exception- " + e.getMessage());
                AppLogger.logException(getActivity(), TAG, e);
            }
        }
    }

    /**
     * Builds candidate milestones for one unit. Each one's alarm_time is eventDate plus a count of
     * units, and counts grow from base steps by factors of ten until the alarm would reach ten
     * years from now. Leading entries before a unit-specific cutoff are then dropped. The result
     * is sorted by both duration and alarm_time. Returns null if an exception is thrown before the
     * list is created.
     */
    public ArrayList<DurationModel> getDuration(Context context, String in_duration, long event_date, int type) {
        ArrayList<DurationModel> durationModels = null;
        try {
            Date eventDate = new Date();
            eventDate.setTime(event_date);
            Date curDate = new Date();
            Date furDate = new Date();
            // The ten-year limit is the current time with the year raised by ten. Only candidates
            // whose alarm falls before it are kept.
            furDate.setYear(curDate.getYear() + 10);
            AppLogger.log("74 Utils", "eventDate- " + Utils.formatDateDashed(eventDate.getTime()) + " - " + type);
            AppLogger.log("74 Utils", "curDate- " + Utils.formatDateDashed(curDate.getTime()));
            AppLogger.log("74 Utils", "furDate- " + Utils.formatDateDashed(furDate.getTime()));

            ArrayList<Long> ary = new ArrayList<>();
            // Type picks the base steps: 1 gives 1, 2 and 5; 2 gives 1 through 5; any other value,
            // such as 0 or 3, gives 1 through 9. The larger sets produce denser sequences, for
            // example 1, 2, 5, 10, 20, 50 against 1, 2, 3, 4, 5, 10, 20, 30.
            if (type == 1) {
                ary.add(1L);
                ary.add(2L);
                ary.add(5L);
            } else if (type == 2) {
                ary.add(1L);
                ary.add(2L);
                ary.add(3L);
                ary.add(4L);
                ary.add(5L);
            } else {
                ary.add(1L);
                ary.add(2L);
                ary.add(3L);
                ary.add(4L);
                ary.add(5L);
                ary.add(6L);
                ary.add(7L);
                ary.add(8L);
                ary.add(9L);
            }
            durationModels = new ArrayList<>();
            long current = 0;


            // after the base steps, each further step is ten times an earlier one
            for (int i = 0; i < ary.size(); i++) {
                // Once the base steps are used, each new count is ten times the entry ary.size()
                // places back. With type 1 the list 1, 2, 5 continues 10, 20, 50, 100, and so on.
                int diff = durationModels.size() - ary.size();
                if (durationModels.size() >= ary.size()) {
                    current = (durationModels.get(diff).duration * 10);
                } else {
                    current = ary.get(i);
                }
                // Resetting i at the last base index keeps the loop going after the base steps.
                // Only the breaks below end it: a zero count, or an alarm at or past the ten-year
                // limit.
                if (i == ary.size() - 1) {
                    i = 0;
                }

                Date edi = new Date();
                Calendar c = Calendar.getInstance();
                c.setTime(eventDate);
                DurationModel d = new DurationModel();
                d.duration = current;
                // A zero count would repeat forever under the times-ten rule, so the loop stops
                // instead.
                if (current == 0) {
                    AppLogger.log(TAG, "current is- " + current);
                    break;
                }

                // The count is added to eventDate in the matching Calendar field. An unrecognized
                // unit leaves edi at the current time.
                if (in_duration.equals("seconds")) {
                    c.add(Calendar.SECOND, (int) current);
                    edi = c.getTime();
                } else if (in_duration.equals("minutes")) {
                    c.add(Calendar.MINUTE, (int) current);
                    edi = c.getTime();
                } else if (in_duration.equals("hours")) {
                    c.add(Calendar.HOUR, (int) current);
                    edi = c.getTime();
                } else if (in_duration.equals("days")) {
                    c.add(Calendar.DAY_OF_MONTH, (int) current);
                    edi = c.getTime();
                } else if (in_duration.equals("weeks")) {
                    c.add(Calendar.WEEK_OF_MONTH, (int) current);
                    edi = c.getTime();
                } else if (in_duration.equals("months")) {
                    c.add(Calendar.MONTH, (int) current);
                    edi = c.getTime();
                } else if (in_duration.equals("years")) {
                    c.add(Calendar.YEAR, (int) current);
                    edi = c.getTime();
                }

                d.alarm_time = edi.getTime();
                d.in_duration = in_duration;
                d.type = type;

                // The first candidate at or beyond the ten-year limit ends the loop. Counts only
                // grow, so every later one would also be too far.
                if (furDate.getTime() > edi.getTime()) {
                    d.selection = true;
                    durationModels.add(d);
                } else {
                    break;
                }

            }

            // The cutoff is the current time plus a fixed amount per unit: 1,000,000 seconds,
            // 100,000 minutes, 1,000 hours, 50 days, 5 weeks, 1 month or 1 year. Only milestones
            // at least that far ahead survive the trim.
            Calendar c = Calendar.getInstance();
            c.setTime(curDate);
            Date curTime = curDate;

            // Example for seconds with eventDate one hour ago and type 1: 1,000,000 plus 3,600
            // seconds elapsed before the cutoff drops every count up to 1,000,000. The list starts
            // at 2,000,000 and ends at 200,000,000, since 500,000,000 seconds would pass the
            // ten-year limit.
            if (in_duration.equals("seconds")) {
                c.add(Calendar.SECOND, 1000000);
                curTime = c.getTime();
            } else if (in_duration.equals("minutes")) {
                c.add(Calendar.MINUTE, 100000);
                curTime = c.getTime();

            } else if (in_duration.equals("hours")) {
                c.add(Calendar.HOUR, 1000);
                curTime = c.getTime();
            } else if (in_duration.equals("days")) {
                c.add(Calendar.DAY_OF_MONTH, 50);
                curTime = c.getTime();
            } else if (in_duration.equals("weeks")) {
                c.add(Calendar.WEEK_OF_MONTH, 5);
                curTime = c.getTime();
            } else if (in_duration.equals("months")) {
                c.add(Calendar.MONTH, 1);
                curTime = c.getTime();
            } else if (in_duration.equals("years")) {
                c.add(Calendar.YEAR, 1);
                curTime = c.getTime();
            }

            // The list is in time order, so removing from the front until the first entry reaches
            // the cutoff removes exactly the entries before it.
            while (durationModels.size() > 0 && durationModels.get(0).alarm_time < curTime.getTime()) {
                durationModels.remove(0);
            }
        } catch (Exception e) {
            AppLogger.log(TAG, "Exception in get duration- " + e.getMessage());
            AppLogger.logException(getActivity(), TAG, e);
        }
        return durationModels;
    }

    /**
     * Builds the seconds list for the type in args[0]. It then updates the seconds completed label
     * and either retries with the next denser type or shows the result and starts the minutes
     * task. It is the first link of the chain started by updateDateTime.
     */
    private class SetDurationSecondsTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress indicator is turned on here and turned off again only at the end of the
            // years task.
            setProgress(true);
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                String in_duration = "seconds";
                // The type travels through the chain as a string. The same string is returned from
                // doInBackground, so onPostExecute knows which type it just tried.
                int type = Integer.parseInt(args[0]);
                arySeconds = getDuration(context, in_duration, eventDate, type);
            } catch (Exception e) {
                AppLogger.log(TAG, "454545 Exception- " + e.getMessage());
                AppLogger.logException(getActivity(), TAG, e);
            }
            return args[0];
        }

        @Override
        protected void onPostExecute(String value) {
            // The label shows the whole units elapsed since eventDate, for example "1,000 Seconds
            // completed", depending on Utils.formatCount.
            String k = "seconds";
            String t = k.substring(0, 1).toUpperCase() + k.substring(1).toLowerCase();
            long comp = getPastTime("seconds");
            tv_comp_sec.setText(Utils.formatCount(comp) + " " + t + " completed");

            // An empty result with types 1 or 2 retries with the next type, so a unit is tried at
            // most three times. After type 3 an empty list just hides the card. Example for years
            // with eventDate 25 years ago: type 1 keeps nothing, while type 2 reaches 30, which is
            // five years ahead, and keeps it.
            if (arySeconds.size() < 1 && !value.equals("3")) {
                int type = Integer.parseInt(value);
                type++;
                new SetDurationSecondsTask().execute(String.valueOf(type));
            } else {
                if (arySeconds.size() > 0) {
                    cv_second.setVisibility(View.VISIBLE);
                    durationAdapterSeconds.addAll(arySeconds);
                } else {
                    cv_second.setVisibility(View.GONE);
                }
                // The minutes task starts only after seconds have reached their final result. The
                // seven units therefore fill strictly one after another.
                new SetDurationMinutesTask().execute("1");

            }

        }
    }

    /**
     * Same flow as the seconds task, for minutes. When the minutes list is final, it starts the
     * hours task with type 1. It does not touch the progress indicator.
     */
    private class SetDurationMinutesTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                String in_duration = "minutes";
                int type = Integer.parseInt(args[0]);
                aryMinutes = getDuration(context, in_duration, eventDate, type);
            } catch (Exception e) {
                AppLogger.log(TAG, "454545 Exception- " + e.getMessage());
                AppLogger.logException(getActivity(), TAG, e);
            }
            return args[0];
        }

        @Override
        protected void onPostExecute(String value) {
            String k = "minutes";
            String t = k.substring(0, 1).toUpperCase() + k.substring(1).toLowerCase();
            long comp = getPastTime("minutes");
            tv_comp_minutes.setText(Utils.formatCount(comp) + " " + t + " completed");

            // An empty minutes list retries with types 2 and 3 before giving up and hiding the
            // card.
            if (aryMinutes.size() < 1 && !value.equals("3")) {
                int type = Integer.parseInt(value);
                type++;
                new SetDurationMinutesTask().execute(String.valueOf(type));
            } else {
                if (aryMinutes.size() > 0) {
                    cv_minutes.setVisibility(View.VISIBLE);
                    durationAdapterMinutes.addAll(aryMinutes);
                } else {
                    cv_minutes.setVisibility(View.GONE);
                }
                // Hands off to the hours task, starting again from the sparsest type.
                new SetDurationHoursTask().execute("1");
            }

        }
    }

    /**
     * Same flow for hours. When the hours list is final, it starts the days task.
     */
    private class SetDurationHoursTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                String in_duration = "hours";
                int type = Integer.parseInt(args[0]);
                aryHours = getDuration(context, in_duration, eventDate, type);
            } catch (Exception e) {
                AppLogger.log(TAG, "454545 Exception- " + e.getMessage());
                AppLogger.logException(getActivity(), TAG, e);
            }
            return args[0];
        }

        @Override
        protected void onPostExecute(String value) {
            String k = "hours";
            String t = k.substring(0, 1).toUpperCase() + k.substring(1).toLowerCase();
            long comp = getPastTime("hours");
            tv_comp_hours.setText(Utils.formatCount(comp) + " " + t + " completed");

            // An empty hours list retries with the next type until type 3 has been tried.
            if (aryHours.size() < 1 && !value.equals("3")) {
                int type = Integer.parseInt(value);
                type++;
                new SetDurationHoursTask().execute(String.valueOf(type));
            } else {
                if (aryHours.size() > 0) {
                    cv_hours.setVisibility(View.VISIBLE);
                    durationAdapterHours.addAll(aryHours);
                } else {
                    cv_hours.setVisibility(View.GONE);
                }
                // Hands off to the days task with type 1.
                new SetDurationDaysTask().execute("1");
            }
        }
    }

    /**
     * Same flow for days. When the days list is final, it starts the weeks task.
     */
    private class SetDurationDaysTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                String in_duration = "days";
                int type = Integer.parseInt(args[0]);
                aryDays = getDuration(context, in_duration, eventDate, type);
            } catch (Exception e) {
                AppLogger.log(TAG, "454545 Exception- " + e.getMessage());
                AppLogger.logException(getActivity(), TAG, e);
            }
            return args[0];
        }

        @Override
        protected void onPostExecute(String value) {
            String k = "days";
            String t = k.substring(0, 1).toUpperCase() + k.substring(1).toLowerCase();
            long comp = getPastTime("days");
            tv_comp_days.setText(Utils.formatCount(comp) + " " + t + " completed");

            // An empty days list retries with the next type until type 3 has been tried.
            if (aryDays.size() < 1 && !value.equals("3")) {
                int type = Integer.parseInt(value);
                type++;
                new SetDurationDaysTask().execute(String.valueOf(type));
            } else {
                if (aryDays.size() > 0) {
                    cv_days.setVisibility(View.VISIBLE);
                    durationAdapterDays.addAll(aryDays);
                } else {
                    cv_days.setVisibility(View.GONE);

                }

                // Hands off to the weeks task with type 1.
                new SetDurationWeeksTask().execute("1");
            }
        }
    }

    /**
     * Same flow for weeks. When the weeks list is final, it starts the months task.
     */
    private class SetDurationWeeksTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                String in_duration = "weeks";
                int type = Integer.parseInt(args[0]);
                aryWeeks = getDuration(context, in_duration, eventDate, type);
            } catch (Exception e) {
                AppLogger.log(TAG, "454545 Exception- " + e.getMessage());
                AppLogger.logException(getActivity(), TAG, e);
            }
            return args[0];
        }

        @Override
        protected void onPostExecute(String value) {
            String k = "weeks";
            String t = k.substring(0, 1).toUpperCase() + k.substring(1).toLowerCase();
            long comp = getPastTime("weeks");
            tv_comp_weeks.setText(Utils.formatCount(comp) + " " + t + " completed");

            // An empty weeks list retries with the next type until type 3 has been tried.
            if (aryWeeks.size() < 1 && !value.equals("3")) {
                int type = Integer.parseInt(value);
                type++;
                new SetDurationWeeksTask().execute(String.valueOf(type));
            } else {
                if (aryWeeks.size() > 0) {
                    cv_weeks.setVisibility(View.VISIBLE);
                    durationAdapterWeeks.addAll(aryWeeks);
                } else {
                    cv_weeks.setVisibility(View.GONE);

                }
                // Hands off to the months task with type 1.
                new SetDurationMonthsTask().execute("1");
            }
        }
    }

    /**
     * Same flow for months. When the months list is final, it starts the years task, the last link
     * of the chain.
     */
    private class SetDurationMonthsTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                String in_duration = "months";
                int type = Integer.parseInt(args[0]);
                aryMonths = getDuration(context, in_duration, eventDate, type);
            } catch (Exception e) {
                AppLogger.log(TAG, "454545 Exception- " + e.getMessage());
                AppLogger.logException(getActivity(), TAG, e);
            }
            return args[0];
        }

        @Override
        protected void onPostExecute(String value) {
            String k = "months";
            String t = k.substring(0, 1).toUpperCase() + k.substring(1).toLowerCase();
            long comp = getPastTime("months");
            tv_comp_months.setText(Utils.formatCount(comp) + " " + t + " completed");

            // An empty months list retries with the next type until type 3 has been tried.
            if (aryMonths.size() < 1 && !value.equals("3")) {
                int type = Integer.parseInt(value);
                type++;
                new SetDurationMonthsTask().execute(String.valueOf(type));
            } else {
                if (aryMonths.size() > 0) {
                    cv_months.setVisibility(View.VISIBLE);
                    durationAdapterMonths.addAll(aryMonths);
                } else {
                    cv_months.setVisibility(View.GONE);

                }

                // Hands off to the years task with type 1.
                new SetDurationYearsTask().execute("1");
            }
        }
    }

    /**
     * Last link of the chain. It builds the years list, retrying with denser types when empty, and
     * turns the progress indicator off.
     */
    private class SetDurationYearsTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                String in_duration = "years";
                int type = Integer.parseInt(args[0]);
                aryYears = getDuration(context, in_duration, eventDate, type);
            } catch (Exception e) {
                AppLogger.log(TAG, "454545 Exception- " + e.getMessage());
                AppLogger.logException(getActivity(), TAG, e);
            }
            return args[0];
        }

        @Override
        protected void onPostExecute(String value) {
            String k = "years";
            String t = k.substring(0, 1).toUpperCase() + k.substring(1).toLowerCase();
            long comp = getPastTime("years");
            tv_comp_years.setText(Utils.formatCount(comp) + " " + t + " completed");

            // An empty years list retries with the next type. The 40-year lower limit on the date
            // picker keeps every year count small.
            if (aryYears.size() < 1 && !value.equals("3")) {
                int type = Integer.parseInt(value);
                type++;
                new SetDurationYearsTask().execute(String.valueOf(type));
            } else {
                if (aryYears.size() > 0) {
                    cv_years.setVisibility(View.VISIBLE);
                    durationAdapterYears.addAll(aryYears);
                } else {
                    cv_years.setVisibility(View.GONE);

                }
            }

            // The progress call sits outside the branch above. It runs on every years-task
            // completion, including one that has just launched a retry with the next type.
            setProgress(false);
        }
    }
}
