/*
 * Shows events in one of two modes chosen at construction. In upcoming mode, each row shows an
 * active or inactive indicator and the time left until the event's alarm_time. For months and
 * years that time is computed once; for smaller units a CountDownTimer counts it down live. In the
 * other mode, the row shows an alarm clock icon and hides the remaining-time views. Each holder
 * keeps its timer, so a rebind or a recycle can cancel it before another event takes over the row.
 * Row taps and indicator taps go by adapter position to two separate optional listeners.
 */
package com.pelvavex.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.objects.EventModel;
import com.pelvavex.photosuit.R;
import com.pelvavex.photosuit.utils.AppLogger;
import com.pelvavex.photosuit.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.MyViewHolder> {
    Context context;
    ItemClickListner onDeleteClickListener;
    ItemClickListner onItemClickListner;
    String TAG = getClass().getName();
    List<EventModel> eventList = new ArrayList<>();
    /**
     * Set by the constructor; selects the upcoming or the past bind path for every row.
     */
    boolean isUpcoming = false;

    public interface ItemClickListner {
        void onClick(int position);
    }

    public void setOnItemClickListner(ItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    public void setOnItemDeleteClickListner(ItemClickListner onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    public EventAdapter(Context context, boolean isUpcoming) {
        this.context = context;
        this.isUpcoming = isUpcoming;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_event, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final EventModel eventModel = this.eventList.get(position);
        // Logs the whole model on every bind, including each rebind after scrolling or addAll.
        AppLogger.log(this.TAG, "eventModel details- " + eventModel.toString());
        holder.tv_event_name.setText(eventModel.event_name);
        holder.tv_duration.setText(Utils.formatDateDashed(eventModel.date));
        if (this.isUpcoming) {
            holder.ll_remaining.setVisibility(View.VISIBLE);
            if (eventModel.is_active) {
                holder.iv_alarm.setImageResource(R.drawable.ic_selection);
            } else {
                holder.iv_alarm.setImageResource(R.drawable.ic_unselection);
            }
            // A rebound holder may still be running the previous event's countdown; cancelling it
            // first keeps that timer from overwriting this event's text.
            if (holder.timer != null) {
                holder.timer.cancel();
            }
            Date curDate = new Date();
            Date futDate = new Date(eventModel.alarm_time);
            // Milliseconds until the alarm, computed once per bind. The value is negative once the
            // alarm has passed, so an alarm_time 5,000 ms ago gives -5000.
            long diff = futDate.getTime() - curDate.getTime();
            // Months and years show a fixed count computed at bind time that does not change until
            // the row is rebound. The unit match is case-sensitive, so "Months" falls through to
            // the countdown path.
            if (eventModel.in_duration.equals("months") || eventModel.in_duration.equals("years")) {
                int remaining = 0;
                if (eventModel.in_duration.equals("months")) {
                    remaining = Utils.monthsBetween(curDate, futDate);
                } else if (eventModel.in_duration.equals("years")) {
                    remaining = Utils.yearsBetween(curDate, futDate);
                }
                // toLowerCase affects only the label, since the matching above already needed
                // lowercase.
                holder.tv_remaining_text.setText(eventModel.in_duration.toLowerCase() + " remaining: ");
                holder.tv_remaining_value.setText(Utils.formatCount(remaining));
            } else {
                // Countdown tick length in milliseconds for the chosen unit
                long interval = DateUtils.SECOND_IN_MILLIS;
                // An unlisted unit keeps the one-second default.
                if (eventModel.in_duration.equals("seconds")) {
                    interval = DateUtils.SECOND_IN_MILLIS;
                } else if (eventModel.in_duration.equals("minutes")) {
                    interval = DateUtils.MINUTE_IN_MILLIS;
                } else if (eventModel.in_duration.equals("hours")) {
                    interval = DateUtils.HOUR_IN_MILLIS;
                } else if (eventModel.in_duration.equals("days")) {
                    interval = DateUtils.DAY_IN_MILLIS;
                } else if (eventModel.in_duration.equals("weeks")) {
                    interval = DateUtils.WEEK_IN_MILLIS;
                }
                // A timer starts only when more than one interval is left. Otherwise the
                // remaining-time views are cleared, as a new row shows them.
                if (diff > interval) {
                    // The timer runs for diff ms and ticks about once per interval, and start()
                    // returns the timer stored in the holder. The callbacks capture this holder
                    // and this event, which is why the holder's timer is cancelled before the
                    // holder shows another event.
                    holder.timer = new CountDownTimer(diff, interval) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Each tick turns the time left into whole units by truncating
                            // division; with "minutes" and 150,000 ms left it shows 2. An
                            // unmatched unit keeps the one-second interval but leaves diff at 0
                            // here, so the value shows 0 every second.
                            long diff = 0;
                            if (eventModel.in_duration.equals("seconds")) {
                                diff = millisUntilFinished / DateUtils.SECOND_IN_MILLIS;
                            } else if (eventModel.in_duration.equals("minutes")) {
                                diff = millisUntilFinished / DateUtils.MINUTE_IN_MILLIS;
                            } else if (eventModel.in_duration.equals("hours")) {
                                diff = millisUntilFinished / DateUtils.HOUR_IN_MILLIS;
                            } else if (eventModel.in_duration.equals("days")) {
                                diff = millisUntilFinished / DateUtils.DAY_IN_MILLIS;
                            } else if (eventModel.in_duration.equals("weeks")) {
                                diff = millisUntilFinished / DateUtils.WEEK_IN_MILLIS;
                            }
                            holder.tv_remaining_text.setText(eventModel.in_duration.toLowerCase() + " remaining: ");
                            holder.tv_remaining_value.setText(Utils.formatCount(diff));
                        }

                        @Override
                        public void onFinish() {
                            // Runs once after diff ms have passed: the label becomes "done!" and
                            // the value is blanked.
                            holder.tv_remaining_text.setText("done!");
                            holder.tv_remaining_value.setText("");
                        }
                    }.start();
                } else {
                    // For example, "days" with 3 hours left gives a diff of 10,800,000, which is
                    // not above 86,400,000, so the row shows no remaining time. A past alarm, with
                    // a negative diff, also lands here.
                    holder.tv_remaining_text.setText("");
                    holder.tv_remaining_value.setText("");
                }
            }
        } else {
            // Past events get no timer; this branch neither creates nor cancels one.
            holder.iv_alarm.setImageResource(R.drawable.ic_alarm_clock);
            holder.ll_remaining.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return this.eventList.size();
    }

    /**
     * A recycled row stops its countdown, so the timer no longer holds or writes to its views.
     */
    @Override
    public void onViewRecycled(MyViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder.timer != null) {
            holder.timer.cancel();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_remaining;
        public TextView tv_duration;
        public TextView tv_event_name;
        public TextView tv_remaining_text;
        public TextView tv_remaining_value;
        /**
         * Each holder owns at most one timer, which is kept across rebinds so it can be cancelled
         * on the next bind or when the row is recycled.
         */
        CountDownTimer timer;
        ImageView iv_alarm;

        public MyViewHolder(View convertView) {
            super(convertView);
            this.ll_remaining = convertView.findViewById(R.id.ll_remaining);
            this.tv_remaining_text = convertView.findViewById(R.id.tv_remaining_text);
            this.tv_remaining_value = convertView.findViewById(R.id.tv_remaining_value);
            this.tv_event_name = convertView.findViewById(R.id.tv_event_name);
            this.tv_duration = convertView.findViewById(R.id.tv_duration);
            this.iv_alarm = convertView.findViewById(R.id.iv_alarm);
            // A tap on the row goes to onItemClickListner, while a tap on iv_alarm is handled by
            // that image's own listener below.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (EventAdapter.this.onItemClickListner != null) {
                        EventAdapter.this.onItemClickListner.onClick(MyViewHolder.this.getAdapterPosition());
                    }
                }
            });
            // In both modes, taps on this image go to onDeleteClickListener, which is set through
            // setOnItemDeleteClickListner.
            this.iv_alarm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (EventAdapter.this.onDeleteClickListener != null) {
                        EventAdapter.this.onDeleteClickListener.onClick(MyViewHolder.this.getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Replaces all events. notifyDataSetChanged rebinds the visible rows, which cancels their
     * timers and starts new ones from the current time. If copying throws, the list stays cleared
     * and notifyDataSetChanged is not called.
     */
    public void addAll(List<EventModel> events) {
        try {
            this.eventList.clear();
            this.eventList.addAll(events);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
