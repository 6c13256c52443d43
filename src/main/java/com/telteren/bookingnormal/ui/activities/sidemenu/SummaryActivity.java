/*
 * Shows earnings in two tabs, today and weekly, with an optional filter spinner in the toolbar.
 * setupViewPager connects the pager and tab layout to a FragmentPagerAdapter that holds one
 * instance of each earnings fragment. When the stored is_rental flag is Y, onCreateOptionsMenu
 * puts a spinner in the toolbar, and its entries depend on is_outstation. Each spinner selection
 * is posted on the shared event bus as a CountEvent carrying its position. Otherwise, menu_dummy
 * is inflated instead.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.AbstractTabsBinding;
import com.telteren.bookingnormal.events.BusHolder;
import com.telteren.bookingnormal.events.Events.CountEvent;
import com.telteren.bookingnormal.ui.broadcast.TodayEarningFragment;
import com.telteren.bookingnormal.ui.broadcast.WeeklyEarningFragment;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.DebugLog;

import java.util.ArrayList;

public class SummaryActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    private AbstractTabsBinding binding;

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.title.setText(R.string.tab_summary);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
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

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SummaryActivity.class));
    }

    /**
     * Creates both fragments once in its constructor and returns the same instances by position,
     * so the page count is always two.
     */
    class SummaryPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments = new ArrayList<>();

        SummaryPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(new TodayEarningFragment());
            fragments.add(new WeeklyEarningFragment());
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
            // Position 0 uses str_today and position 1 uses str_weekly; any other position gets an
            // empty title.
            switch (position) {
                case 0:
                    return SummaryActivity.this.getString(R.string.str_today);
                case 1:
                    return SummaryActivity.this.getString(R.string.str_weekly);
                default:
                    return "";
            }
        }
    }

    private void setupViewPager() {
        SummaryPagerAdapter adapter = new SummaryPagerAdapter(getSupportFragmentManager());
        // A limit of one keeps the page next to the current one alive, so with two pages both
        // fragments stay loaded.
        binding.viewPager.setOffscreenPageLimit(1);
        binding.viewPager.setAdapter(adapter);
        // The tabs are built from the adapter's pages and their titles.
        binding.tabLayout.setupWithViewPager(binding.viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_summary);
        setupToolbar();
        setupViewPager();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The spinner appears only when is_rental is Y; the flag defaults to N when unset.
        if ("Y".equalsIgnoreCase(preferences.getString("is_rental", "N"))) {
            inflater.inflate(R.menu.menu_earnings, menu);
            final MenuItem spinner = menu.findItem(R.id.spinner);
            // The spinner is the action view of the menu item defined in menu_earnings, and this
            // cast expects it to be a Spinner.
            Spinner s = (Spinner) spinner.getActionView();
            s.setOnItemSelectedListener(this);
            spinner.setVisible("Y".equalsIgnoreCase(preferences.getString("is_rental", "N")));

            int arrayId = R.array.spinner_list_item_array_outstation;

            // Inside this branch is_rental is already Y, so the list is the all array when
            // is_outstation is Y and the rental array otherwise.
            if ("Y".equalsIgnoreCase(preferences.getString("is_rental", "N")) && "Y".equalsIgnoreCase(preferences.getString("is_outstation", "N"))) {
                arrayId = R.array.spinner_list_item_array_all;
            } else if ("Y".equalsIgnoreCase(preferences.getString("is_rental", "N"))) {
                arrayId = R.array.spinner_list_item_array_rental;
            }

            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                    arrayId, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            s.setAdapter(adapter);
        } else {
            inflater.inflate(R.menu.menu_dummy, menu);
        }
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        DebugLog.logError("onItemSelected : " + position);
        // The raw position is posted, so its meaning follows the order of the string array loaded
        // above.
        CountEvent event = new CountEvent(position);
        BusHolder.getBus().post(event);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
