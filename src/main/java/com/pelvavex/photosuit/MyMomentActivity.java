/*
 * Two-tab screen that shows upcoming and completed events in a swipeable pager. The titles list
 * sets both the tab labels and the page count, and the adapter maps page 0 to FragmentUpComing and
 * page 1 to FragmentComplete. Selecting a tab calls processAd and rotateAd, and the public static
 * vp_position records the page index for code outside this class. The ad in adLayout loads only
 * when the network is available.
 */
package com.pelvavex.photosuit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.android.views.CustomViewPager;
import com.pelvavex.fragment.FragmentComplete;
import com.pelvavex.fragment.FragmentUpComing;
import com.pelvavex.photosuit.utils.Utils;

import java.util.ArrayList;

public class MyMomentActivity extends LocalBaseActivity {

    TextView tv_title;
    private TabLayout tabs;
    CustomViewPager vp_event;
    ArrayList<String> titles = new ArrayList<>();
    SubPagerAdapter sub_pagerAdapter;
    Activity activity;
    Context context;
    /**
     * Written both by onPageSelected and by the adapter's getItem when it creates a fragment.
     */
    public static int vp_position = 0;
    private static final String TAG = "MyMomentActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_moment);
        activity = this;
        context = this;
        intiView();
        if (Utils.isNetworkAvailable(getActivity())) {
            startLoadAdd(R.id.adLayout);
        }
    }

    private void intiView() {
        tv_title = findViewById(R.id.tv_title);
        tabs = findViewById(R.id.tabs);
        vp_event = findViewById(R.id.vp_event);
        titles.add(getString(R.string.up_coming));
        titles.add(getString(R.string.complete));
        vp_event.setPagingEnabled(true);
        sub_pagerAdapter = new SubPagerAdapter(getSupportFragmentManager(), titles);
        vp_event.setAdapter(sub_pagerAdapter);
        // A limit of 2 covers both pages, so neither fragment is destroyed while swiping between
        // them.
        vp_event.setOffscreenPageLimit(2);
        // Tabs are built from the adapter's getPageTitle, so the order of titles must match the
        // fragment positions in getItem.
        tabs.setupWithViewPager(vp_event);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Runs only when a different tab becomes selected; tapping the current tab again
                // does nothing.
                processAd();
                rotateAd();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        vp_event.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int pos) {
                vp_position = pos;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    public class SubPagerAdapter extends FragmentPagerAdapter {
        ArrayList<String> titles = new ArrayList<>();

        public SubPagerAdapter(FragmentManager fm, ArrayList<String> titles) {
            super(fm);
            // The activity's titles list is shared here, not copied, so both names refer to one
            // list.
            this.titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Fragment getItem(int position) {
            // getCount is titles.size(), which is 2, so only positions 0 and 1 are requested; any
            // other position would get null.
            if (position == 0) {
                vp_position = 0;
                // Both fragments receive the activity's context field along with their position.
                return FragmentUpComing.newInstance(position, context);
            } else if(position == 1) {
                vp_position = 1;
                return FragmentComplete.newInstance(position, context);
            }
            return null;
        }
    }
}
