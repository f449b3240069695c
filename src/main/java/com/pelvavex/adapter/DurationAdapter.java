/*
 * Lists DurationModel entries. Each row shows a selected or unselected indicator, the formatted
 * duration and the formatted alarm time. addAll replaces the whole list. A tap on the indicator
 * image, not on the whole row, is reported by adapter position to an optional ItemClickListner.
 * Selection state lives in each model's selection flag, and the adapter only draws it.
 */
package com.pelvavex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.objects.DurationModel;
import com.pelvavex.photosuit.R;
import com.pelvavex.photosuit.utils.AppLogger;
import com.pelvavex.photosuit.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DurationAdapter extends RecyclerView.Adapter<DurationAdapter.MyHoriHolder> {
    Context context;
    ItemClickListner onItemClickListner;
    String TAG = getClass().getName();
    /**
     * addAll copies element references into this list, so adding or removing items in the caller's
     * list is not seen here, while changes to the models themselves are.
     */
    List<DurationModel> durationList = new ArrayList<>();

    public interface ItemClickListner {
        void onClick(int position);
    }

    public void setOnItemClickListner(ItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    public DurationAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyHoriHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHoriHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_duration, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHoriHolder holder, int position) {
        // One of the two icons is set on every bind, so a recycled holder never keeps the previous
        // row's icon.
        if (this.durationList.get(position).selection) {
            holder.iv_selection.setImageResource(R.drawable.ic_selection);
        } else {
            holder.iv_selection.setImageResource(R.drawable.ic_unselection);
        }
        holder.tv_duration.setText(Utils.formatCount(this.durationList.get(position).duration));
        holder.tv_duration_date.setText(Utils.formatDateTime(this.durationList.get(position).alarm_time));
        // Only the last row hides its divider, and every row sets one of the two so recycled rows
        // stay correct.
        if (position == this.durationList.size() - 1) {
            holder.view_divider.setVisibility(View.GONE);
        } else {
            holder.view_divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return this.durationList.size();
    }

    public class MyHoriHolder extends RecyclerView.ViewHolder {
        ImageView iv_selection;
        TextView tv_duration;
        TextView tv_duration_date;
        TextView tv_type;
        View view_divider;

        public MyHoriHolder(View convertView) {
            super(convertView);
            this.iv_selection = convertView.findViewById(R.id.iv_selection);
            this.tv_duration = convertView.findViewById(R.id.tv_duration);
            this.tv_type = convertView.findViewById(R.id.tv_type);
            this.tv_duration_date = convertView.findViewById(R.id.tv_duration_date);
            this.view_divider = convertView.findViewById(R.id.view_divider);
            this.iv_selection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DurationAdapter.this.onItemClickListner != null) {
                        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder
                        // has no current position, for example during a pending data change.
                        DurationAdapter.this.onItemClickListner.onClick(MyHoriHolder.this.getAdapterPosition());
                    }
                }
            });
        }
    }

    public void addAll(List<DurationModel> durations) {
        try {
            // If copying throws, for example on a null list, the list stays cleared, the exception
            // is only printed, and notifyDataSetChanged is not reached.
            this.durationList.clear();
            this.durationList.addAll(durations);
            AppLogger.log(this.TAG, "durations size: " + durations.size());
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
