/*
 * Hosts two earnings tabs, today and weekly, in a view pager. It adds a service spinner to the
 * toolbar only when the session's rental or outstation flag is "Y". Picking an entry posts its
 * position on the shared event bus as a CountEvent. EarningDetailActivity later maps the same
 * count to a service through its own serviceOf. Nothing here stores the selection.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.TabPagerBinding;
import com.telteren.bookingnormal.events.BusHolder;
import com.telteren.bookingnormal.events.Events;
import com.telteren.bookingnormal.ui.broadcast.TodayEarningsFragment;
import com.telteren.bookingnormal.ui.broadcast.WeeklyEarningsFragment;
import com.telteren.core.ui.BaseActivity;

import java.util.ArrayList;

/**
 * Today and weekly earnings tabs. When rental or outstation trips are enabled, a spinner in the
 * menu picks the service and posts its position as a CountEvent, which the fragments wait for.
 */
public class EarningsActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
    private TabPagerBinding binding;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, EarningsActivity.class));
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.title.setText(R.string.earnings);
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

    /**
     * Holds both fragments, created once in the constructor; getItem returns those same instances
     * rather than making new ones.
     */
    class EarningsPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments = new ArrayList<>();

        EarningsPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(new TodayEarningsFragment());
            fragments.add(new WeeklyEarningsFragment());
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
            // Position 0 is titled today and any other position weekly, matching the add order in
            // the constructor.
            return getString(position == 0 ? R.string.str_today : R.string.str_weekly);
        }
    }

    private void setupViewPager() {
        // With two pages, a limit of one keeps both fragments alive, so both are around to receive
        // a CountEvent whichever tab is showing.
        binding.viewPager.setOffscreenPageLimit(1);
        binding.viewPager.setAdapter(new EarningsPagerAdapter(getSupportFragmentManager()));
        // The tabs take their labels from getPageTitle.
        binding.tabLayout.setupWithViewPager(binding.viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_earnings);
        setupToolbar();
        setupViewPager();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // These are the same flags and defaults that EarningDetailActivity.serviceOf reads; a
        // missing value counts as "N".
        boolean rental = "Y".equalsIgnoreCase(preferences.getString("is_rental", "N"));
        boolean outstation = "Y".equalsIgnoreCase(preferences.getString("is_outstation", "N"));
        // With neither service enabled no spinner is inflated, so no CountEvent is ever posted
        // from here.
        if (rental || outstation) {
            getMenuInflater().inflate(R.menu.menu_earnings, menu);
            MenuItem item = menu.findItem(R.id.spinner);
            Spinner spinner = (Spinner) item.getActionView();
            // The array order is the count order the fragments map to a service.
            int arrayId = rental && outstation ? R.array.spinner_list_item_array_all
                    : rental ? R.array.spinner_list_item_array_rental
                    : R.array.spinner_list_item_array_outstation;
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, arrayId, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // Registering this activity routes each selection to onItemSelected below.
            spinner.setOnItemSelectedListener(this);
        } else {
            getMenuInflater().inflate(R.menu.menu_dummy, menu);
        }
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The raw spinner position is posted, not a service number;
        // EarningDetailActivity.serviceOf shows the mapping it goes through.
        BusHolder.getBus().post(new Events.CountEvent(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
