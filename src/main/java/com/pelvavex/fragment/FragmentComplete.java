/*
 * Shows past (completed) events in a RecyclerView and lets the user open or delete one.
 * getEventTask loads rows from DataBaseHelper in completed mode off the main thread and hands them
 * to EventAdapter. Two seconds later it switches between the list and the empty-state text and
 * hides the progress dialog. Tapping an item opens CelebrateMomentsActivity with the event as
 * JSON; tapping delete asks for confirmation, removes the row, clears the saved alarm if it
 * belonged to that row, and reloads. A FRAGMENT_COMPLETE broadcast carrying REFRESH also reloads,
 * and every click path first calls processAd and rotateAd on the host.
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
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.objects.EventModel;
import com.android.progressview.ColorProgressDialog;
import com.pelvavex.adapter.EventAdapter;
import com.pelvavex.database.DataBaseHelper;
import com.pelvavex.photosuit.CelebrateMomentsActivity;
import com.pelvavex.photosuit.MyMomentActivity;
import com.pelvavex.photosuit.R;
import com.pelvavex.photosuit.utils.AppLogger;
import com.pelvavex.photosuit.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FragmentComplete extends Fragment {
    private String TAG = getClass().getSimpleName();

    RecyclerView rv_complete_event;
    ProgressDialog progressDialog;

    /**
     * Static; set by newInstance and again in onCreate to the hosting MyMomentActivity, which
     * also covers a fragment the system restores. The click handlers call it without a null check.
     */
    static MyMomentActivity myMomentActivity;

    /**
     * Click positions are resolved against this list, so it must be replaced together with the
     * adapter contents, as onPostExecute does.
     */
    ArrayList<EventModel> aryEvent = new ArrayList<>();
    EventAdapter eventAdapter;
    DataBaseHelper dbHelper;
    ColorProgressDialog materialProgressDialog;
    TextView tv_no_record;

    /**
     * Records the host only when context is a MyMomentActivity; otherwise the static field keeps
     * whatever value it already held.
     */
    public static FragmentComplete newInstance(int pos, Context context) {
        FragmentComplete f = new FragmentComplete();

        if (context instanceof MyMomentActivity) {
            myMomentActivity = (MyMomentActivity) context;
        }
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-reading the host here covers a fragment the system recreates without going through
        // newInstance.
        if (getActivity() instanceof MyMomentActivity) {
            myMomentActivity = (MyMomentActivity) getActivity();
        }
        progressDialog = new ProgressDialog(getActivity());
        // Created in onCreate so it already exists when initView starts the first load from
        // onCreateView.
        dbHelper = new DataBaseHelper(getContext());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complete, container, false);
        initView(view);
        // Registers on the host activity, so getActivity must be non-null here; it is paired with
        // unregister in onDestroy.
        initBroadcastReceiver();
        return view;
    }

    private void initView(View v) {
        rv_complete_event = v.findViewById(R.id.rv_complete_event);
        rv_complete_event.setNestedScrollingEnabled(false);
        rv_complete_event.setFocusable(false);
        tv_no_record = v.findViewById(R.id.tv_no_record);

        LinearLayoutManager lnManager = new LinearLayoutManager(getContext());
        rv_complete_event.setLayoutManager(lnManager);
        eventAdapter = new EventAdapter(getContext(), false);
        rv_complete_event.setAdapter(eventAdapter);

        eventAdapter.setOnItemDeleteClickListner(new EventAdapter.ItemClickListner() {
            @Override
            public void onClick(final int pos) {
                myMomentActivity.processAd();
                myMomentActivity.rotateAd();
                showNormalDialog(getActivity(), getString(R.string.delete), getString(R.string.msg_delete), pos);


            }
        });

        eventAdapter.setOnItemClickListner(new EventAdapter.ItemClickListner() {
            @Override
            public void onClick(int pos) {

                myMomentActivity.processAd();
                myMomentActivity.rotateAd();
                Intent celebrate_intent = new Intent(getContext(), CelebrateMomentsActivity.class);
                // pos indexes aryEvent, so the tapped row and the JSON under notify_celebrate
                // describe the same event only while aryEvent matches what the adapter shows.
                celebrate_intent.putExtra("notify_celebrate", Utils.eventModelToJson(aryEvent.get(pos)));
                startActivity(celebrate_intent);
            }
        });

        // The first load starts as soon as the views and the adapter exist.
        new getEventTask().execute();
    }

    private class getEventTask extends AsyncTask<String, Integer, String> {
        // Filled off the main thread; aryEvent takes it on the main thread, with the adapter.
        ArrayList<EventModel> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the query, so the progress dialog is visible while
            // doInBackground works.
            setProgress(true);
        }

        @Override
        protected String doInBackground(String... arg0) {

            try {
                // If the query throws, loaded stays empty and the screen shows the empty state.
                // Completed-list mode: past alarms, newest first.
                loaded = dbHelper.getEventDetails(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // aryEvent is swapped only here on the main thread, never from doInBackground, so
            // click handlers do not see a list that is half loaded.
            aryEvent = loaded;
            eventAdapter.addAll(aryEvent);

            // A Handler built without a looper binds to the current thread's looper; onPostExecute
            // runs on the main thread, so the delayed runnable runs there too. The 2000 ms delay
            // keeps the progress dialog up for two seconds after the data arrives, before the list
            // or the empty text is revealed.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(aryEvent.size() > 0) {
                        rv_complete_event.setVisibility(View.VISIBLE);
                        tv_no_record.setVisibility(View.GONE);
                    }else{
                        rv_complete_event.setVisibility(View.GONE);
                        tv_no_record.setVisibility(View.VISIBLE);
                    }
                    setProgress(false);
                }
            }, 2000);
        }
    }

    private ArrayList<EventModel> sortArray(ArrayList<EventModel> array) {

        Collections.sort(array, new Comparator<EventModel>() {
            @Override
            public int compare(EventModel a1, EventModel a2) {
                return (int) (a2.alarm_time - a1.alarm_time);
            }
        });
        return array;
    }

    /**
     * Yes/No confirmation for deleting the event at position. Both buttons drive the host's ad
     * calls before dismissing.
     */
    public void showNormalDialog(Activity currentActivity, String title, String msg, final int position) {
        try {
            // The dialog is first sized to fill the screen, then after show its width stays full
            // and its height is set to wrap the content.
            final Dialog dialog = new Dialog(Utils.createThemeWrapper(currentActivity));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            LayoutInflater inflater = currentActivity.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_normal, null);
            final TextView tvTitle = dialogView.findViewById(R.id.tv_dialog_title);

            final TextView tvSubTitle = dialogView.findViewById(R.id.tv_dialog_content);

            final TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
            // The buttons are relabelled No and Yes here, whatever text the layout gives them.
            tvCancel.setText(getString(R.string.no));

            final TextView tvOkey = dialogView.findViewById(R.id.tv_okey);
            tvOkey.setText(getString(R.string.yes));

            tvTitle.setText(title);
            tvSubTitle.setText(msg);

            tvCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        myMomentActivity.processAd();
                        myMomentActivity.rotateAd();
                        dialog.dismiss();
                    } catch (Exception ex) {
                        AppLogger.log("TAG", ex.getMessage());
                    }
                }
            });
            tvOkey.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        myMomentActivity.processAd();
                        myMomentActivity.rotateAd();
                        // The dialog closes before the delete runs, so a failure below is only
                        // logged and no dialog stays open.
                        dialog.dismiss();

                        // position is resolved against aryEvent when Yes is tapped, and the delete
                        // is keyed on that row's id.
                        boolean isDeleted = dbHelper.deleteEvent(aryEvent.get(position).id);
                        AppLogger.log(TAG, "Record is delete- " + isDeleted);
                        if(isDeleted) {
                            // Clear the stored alarm if it belongs to the deleted event
                            EventModel eventModel = Utils.loadEventModel(getContext(), "ALARM_EVENT_DETAILS");
                            if (eventModel != null) {
                                // Row ids are compared, so the saved alarm is cleared and alarms
                                // are stopped only when the alarm points at the deleted row; any
                                // other saved alarm is left alone.
                                if (eventModel.id == aryEvent.get(position).id) {
                                    Utils.saveEventModel(getContext(), null, "ALARM_EVENT_DETAILS");
                                    Utils.stopAlarms(getContext());
                                }
                            }
                        }
                        // The reload runs even when nothing was deleted, so the list always
                        // matches the database afterwards.
                        new getEventTask().execute();
                    } catch (Exception ex) {
                        AppLogger.logException(ex);
                    }
                }
            });

            dialog.setContentView(dialogView);
            // Touches outside the dialog do not close it; only the two buttons do.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // The current window attributes are copied first so that only width and height change
            // when they are applied again after show.
            lp.copyFrom(window.getAttributes());
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logException(getActivity(),TAG, e);
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Only broadcasts with this action and a REFRESH key in their extras trigger a
                // reload; the value stored under the key is not read.
                if (intent.getAction().equals("FRAGMENT_COMPLETE")) {
                    Bundle extra = intent.getExtras();
                    if (extra != null) {
                        if (extra.containsKey("REFRESH")) {
                            new getEventTask().execute();
                        }
                    }
                }
            }
        }
    };

    public void initBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter("FRAGMENT_COMPLETE");
        AppLogger.logInfo(TAG, "receiver register3");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregister();
    }

    public void unregister() {
        // Unregisters from the same activity the receiver was registered on in
        // initBroadcastReceiver.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    /**
     * One ColorProgressDialog is created lazily and reused, and it is recoloured on each show from
     * the APP_COLOR_THEME preference with #212121 as the fallback. If the stored colour string
     * cannot be parsed, parseColor throws and the error is logged, so the dialog is not shown.
     */
    public void setProgress(boolean showProgress) {
        try {
            if (showProgress) {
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
        } catch (Exception ex) {
            AppLogger.logException(getActivity(), TAG, ex);
        }
    }

}
