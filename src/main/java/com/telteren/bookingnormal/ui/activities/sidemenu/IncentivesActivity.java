/*
 * Hosts a two-page tab screen under a back-arrow toolbar. onCreate inflates the layout through
 * data binding and then wires the toolbar and the pager, because both read their views from the
 * binding field set there. The pager adapter builds its two fragments once, in its constructor,
 * and the tab strip takes its labels from the adapter's page titles.
 */
package com.telteren.bookingnormal.ui.activities.sidemenu;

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
import com.telteren.bookingnormal.databinding.IncentivesBinding;
import com.telteren.bookingnormal.ui.broadcast.IncentivesEndedFragment;
import com.telteren.bookingnormal.ui.broadcast.IncentivesOnGoingFragment;
import com.telteren.core.ui.BaseActivity;

import java.util.ArrayList;

/**
 * Two tabs: the incentives of the running week and those that have ended. Each fragment loads its
 * own list.
 */
public class IncentivesActivity extends BaseActivity {
    /**
     * Set in onCreate, and every setup method reads it, so none of them may run before
     * setContentView.
     */
    private IncentivesBinding binding;

    /**
     * Opens the screen from the given activity; no extras are passed.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, IncentivesActivity.class));
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.title.setText(R.string.incentives);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // The toolbar layout has its own title view, so the built-in title is hidden to keep
            // it from showing twice.
            ab.setDisplayShowTitleEnabled(false);
            ab.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        binding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Page 0 holds the ongoing fragment and page 1 the ended one. The order of the adds in the
     * constructor must match getPageTitle.
     */
    class IncentivesPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments = new ArrayList<>();

        IncentivesPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(new IncentivesOnGoingFragment());
            fragments.add(new IncentivesEndedFragment());
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every position other than 0 gets the ended label, so a third page would also need
            // its own branch here.
            return getString(position == 0 ? R.string.tab_ongoing : R.string.tab_ended);
        }
    }

    private void setupViewPager() {
        // With only two pages, a limit of 1 keeps both fragments alive while the user swipes
        // between them.
        binding.viewPager.setOffscreenPageLimit(1);
        binding.viewPager.setAdapter(new IncentivesPagerAdapter(getSupportFragmentManager()));
        // Must follow setAdapter, because the tabs are built from the adapter's count and page
        // titles.
        binding.tabLayout.setupWithViewPager(binding.viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_incentives);
        setupToolbar();
        setupViewPager();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }
}
