/*
 * Shows a two-page swipeable help guide built from two drawables. At creation it stores
 * SHOW_HELP_SCREEN as true, so the flag is recorded once the screen opens, whether or not the user
 * reaches the end. A "next" arrow shows on the first page and a "got it" control on later pages;
 * tapping "got it" closes the screen.
 */
package com.pelvavex.photosuit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvavex.adapter.HelpViewPagerAdapter;
import com.pelvavex.photosuit.utils.Utils;

import java.util.ArrayList;

public class HelpActivity extends Activity {
    Activity activity;
    Context context;
    /**
     * The order items are added here is the page order in the pager.
     */
    ArrayList<Integer> aryHelpImage = new ArrayList<>();
    ViewPager vp_help;
    HelpViewPagerAdapter helpViewPagerAdapter;
    LinearLayout ll_gotit;
    ImageView iv_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        activity = this;
        context = this;
        iv_next = findViewById(R.id.iv_next);
        ll_gotit = findViewById(R.id.ll_gotit);
        ll_gotit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        vp_help = findViewById(R.id.vp_help);
        aryHelpImage.add(R.drawable.help_1);
        aryHelpImage.add(R.drawable.help_2);
        helpViewPagerAdapter = new HelpViewPagerAdapter(activity, aryHelpImage);
        vp_help.setAdapter(helpViewPagerAdapter);
        // Written on every opening of this screen, before any page has been viewed.
        Utils.putBooleanPreference(context, "SHOW_HELP_SCREEN", true);

        vp_help.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled reports the leftmost visible page. While dragging from page 0
                // toward page 1, position stays 0, so the arrow stays until page 1 is fully
                // reached. Any later position shows "got it".
                if (position == 0) {
                    iv_next.setVisibility(View.VISIBLE);
                    ll_gotit.setVisibility(View.GONE);
                } else {
                    iv_next.setVisibility(View.GONE);
                    ll_gotit.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
}
