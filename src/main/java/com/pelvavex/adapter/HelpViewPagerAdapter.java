/*
 * Supplies a ViewPager with one page per drawable resource id in _imagePaths. instantiateItem
 * inflates item_view_pager, shows the image, adds the page to the container and returns that same
 * view as the page key, which isViewFromObject and destroyItem then treat as a LinearLayout. A tap
 * on a page reports its position to onItemClickListner when one is set, and addAll swaps the list
 * contents and has the pager rebuild its pages.
 */
package com.pelvavex.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvavex.photosuit.R;
import com.pelvavex.photosuit.utils.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class HelpViewPagerAdapter extends PagerAdapter {

    /**
     * Stays null until code in the package assigns it, and taps are ignored while it is null.
     */
    ItemClickListner onItemClickListner;
    public String TAG = getClass().getName();
    private Activity _activity;
    private ArrayList<Integer> _imagePaths;
    private LayoutInflater inflater;

    // constructor
    public HelpViewPagerAdapter(Activity activity, ArrayList<Integer> imagePaths) {
        this._activity = activity;
        this._imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return this._imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so an identity comparison
        // matches a page to its key.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = null;
        ImageView imgDisplay;
        try {
            inflater = (LayoutInflater) _activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_view_pager, container, false);

            imgDisplay = view.findViewById(R.id.iv_image);
            // The list holds drawable resource ids, and position indexes straight into it.
            imgDisplay.setImageResource(_imagePaths.get(position));
            container.addView(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListner != null) {
                        onItemClickListner.onClick(position);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.log("TAG", "78784 Exception- " + e.getMessage());
        }

        // If inflating or binding throws, the exception is logged and the returned key may be
        // null.
        return view;
    }

    public void addAll(List<Integer> paths) {
        try {
            // The list passed to the constructor is the one cleared and refilled here, so any
            // caller still holding that list sees the new contents.
            _imagePaths.clear();
            _imagePaths.addAll(paths);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        container.removeView((LinearLayout) object);

    }

    public interface ItemClickListner {
        void onClick(int pos);
    }

}
