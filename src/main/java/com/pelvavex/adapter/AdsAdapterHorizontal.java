/*
 * Feeds a horizontal RecyclerView with ad tiles that repeat without end. Once ads are loaded, the
 * item count is Integer.MAX_VALUE and each position is mapped back onto the loaded list. Each tile
 * shows the ad's name and loads its image through the given ImageLoader. Taps go to an optional
 * MyClickListener.
 */
package com.pelvavex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.objects.AddData;
import com.pelvavex.photosuit.R;
import com.pelvavex.photosuit.imageloader.ImageLoader;
import com.pelvavex.photosuit.utils.AppLogger;

import java.util.ArrayList;

public class AdsAdapterHorizontal extends RecyclerView.Adapter<AdsAdapterHorizontal.CustomViewHolder> {
    private MyClickListener myClickListener;
    private String TAG = getClass().getSimpleName();
    ArrayList<AddData> data = new ArrayList<>();
    ImageLoader imageLoader;
    private Context mContext;

    public interface MyClickListener {
        void onItemClick(int position, View view);
    }

    public AdsAdapterHorizontal(Context context, ImageLoader imageLoader) {
        this.mContext = context;
        this.imageLoader = imageLoader;
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the raw adapter position, not the wrapped index: with 5 ads, a tap at
                // position 12 reports 12, so the receiver takes it modulo the data size to find
                // the ad. It can also be RecyclerView.NO_POSITION.
                int pos = CustomViewHolder.this.getAdapterPosition();
                if (AdsAdapterHorizontal.this.myClickListener != null) {
                    AdsAdapterHorizontal.this.myClickListener.onItemClick(pos, v);
                }
            }
        };
        ImageView img_moreapps;
        TextView txt_moreapps;

        public CustomViewHolder(View itemView) {
            super(itemView);
            this.img_moreapps = itemView.findViewById(R.id.img_moreapps);
            this.txt_moreapps = itemView.findViewById(R.id.txt_moreapps);
            // The listener is set once per holder and reads myClickListener at tap time, so a
            // listener set after binding still takes effect.
            itemView.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CustomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ads, null));
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        // Positions wrap over the loaded items. For example, with 5 items position 12 binds index
        // 2. While data is empty getItemCount is 0, so nothing is bound.
        int index = position % this.data.size();
        holder.txt_moreapps.setText(this.data.get(index).name);
        this.imageLoader.displayImage(this.data.get(index).image, holder.img_moreapps);
    }

    public void setOnItemClickListener(MyClickListener clickListener) {
        myClickListener = clickListener;
    }

    public void addAll(ArrayList<AddData> ads) {
        try {
            // Clearing runs first, so if copying throws, for example on a null list, the data
            // stays empty and the exception is logged.
            this.data.clear();
            this.data.addAll(ads);
        } catch (Exception e) {
            AppLogger.logException(this.mContext, this.TAG, e);
        }
        // This runs even after a failure, so the view drops to zero items instead of showing the
        // old tiles.
        notifyDataSetChanged();
    }

    // Effectively endless once data is loaded; positions wrap around the loaded data
    @Override
    public int getItemCount() {
        return this.data.isEmpty() ? 0 : Integer.MAX_VALUE;
    }
}
