/*
 * Shows two broadcast-trip lists, normal and outstation, as tabs in one screen. onCreate binds the
 * layout, sets up the toolbar with a back arrow, then attaches TripTypePagerAdapter to the view
 * pager and links the tab layout to it. The adapter creates both fragments once and returns them
 * by position, and the tab titles come from string resources in the same order.
 */
package com.telteren.bookingnormal.ui.activities.booking;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;

import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.TabsBaseBinding;
import com.telteren.bookingnormal.ui.broadcast.OutstationBroadcastFragment;
import com.telteren.bookingnormal.ui.broadcast.TripBroadcastFragment;
import com.telteren.core.ui.BaseActivity;

import java.util.ArrayList;

public class BroadcastTripNewActivity extends BaseActivity {

    private TabsBaseBinding binding;

    private void initToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.title.setText(R.string.broadcast_trips);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        binding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, BroadcastTripNewActivity.class));
    }

    private void initViewPager() {
        TripTypePagerAdapter adapter = new TripTypePagerAdapter(getSupportFragmentManager());
        // A limit of 1 keeps one page on each side of the current one alive, so with two tabs both
        // fragments stay loaded while switching.
        binding.viewPager.setOffscreenPageLimit(1);
        binding.viewPager.setAdapter(adapter);
        binding.tabLayout.setupWithViewPager(binding.viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must be set before initToolbar and initViewPager, because both read views
        // from it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_incentives);
        initToolbar();
        initViewPager();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }

    /**
     * The order of the fragment list sets the tab order: position 0 is TripBroadcastFragment and
     * position 1 is OutstationBroadcastFragment. getPageTitle must follow the same order.
     */
    class TripTypePagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragments = new ArrayList<>();

        TripTypePagerAdapter(FragmentManager fm) {
            super(fm);
            // Both fragments are created here, once per adapter, and getItem returns these same
            // instances every time.
            fragments.add(new TripBroadcastFragment());
            fragments.add(new OutstationBroadcastFragment());
        }

        // Fragment for the given tab position
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        // Number of tabs
        @Override
        public int getCount() {
            return fragments.size();
        }

        // Tab title for the given position
        @Override
        public CharSequence getPageTitle(int position) {
            // The cases match the list order. Any other position gets an empty title, but getCount
            // only allows positions 0 and 1.
            switch (position) {
                case 0:
                    return getString(R.string.trip_type_normal);
                case 1:
                    return getString(R.string.trip_type_outstation);
                default:
                    return "";
            }
        }
    }
}
