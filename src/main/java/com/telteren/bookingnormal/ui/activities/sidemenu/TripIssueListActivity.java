/*
 * Shows a fixed list of five help topics and opens HelpActivity for the topic tapped. It passes
 * the topic text, plus the ride's id when the screen was started with a ride. onCreate binds the
 * layout, reads the optional ride from the intent, sets up the toolbar and fills the topic list.
 * Only then does it build the adapter over that list, so list order and adapter positions match.
 */
package com.telteren.bookingnormal.ui.activities.sidemenu;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.View;

import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.IssueBinding;
import com.telteren.bookingnormal.ui.adapter.IssueListAdapter;
import com.telteren.bookingnormal.ui.model.RideDetails;
import com.telteren.bookingnormal.ui.model.Session;
import com.telteren.core.ui.BaseActivity;

import java.util.ArrayList;

public class TripIssueListActivity extends BaseActivity {
    IssueListAdapter helpAdapter;
    /**
     * Topics shown in the list. The adapter's click position indexes straight into this list, so
     * items must keep the order they were added in.
     */
    ArrayList<Session> helpItems = new ArrayList<>();
    private IssueBinding binding;
    /**
     * Null unless the launching intent carried the ride extra; it decides which HelpActivity entry
     * point a tap uses.
     */
    private RideDetails rideDetail;

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.title.setText(R.string.help);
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

    /**
     * Starts the screen with no ride, so rideDetail stays null and a tap opens help by topic title
     * only.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TripIssueListActivity.class);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, RideDetails rideDetail) {
        Intent intent = new Intent(activity, TripIssueListActivity.class);
        // The key must match the one readIntentExtras looks up, or the ride is not picked up.
        intent.putExtra("rideDetailAPIModel", rideDetail);
        activity.startActivity(intent);
    }

    /**
     * Leaves rideDetail null when the intent has no extras or lacks the ride key.
     */
    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("rideDetailAPIModel"))
                rideDetail = (RideDetails) getIntent().getExtras().getSerializable("rideDetailAPIModel");
        }
    }

    /**
     * Called once from onCreate; calling it again would append a second copy of the five topics.
     */
    private void loadHelpItems() {
        helpItems.add(new Session(getString(R.string.help_i_was)));
        helpItems.add(new Session(getString(R.string.help_lost)));
        helpItems.add(new Session(getString(R.string.help_why)));
        helpItems.add(new Session(getString(R.string.help_unable)));
        helpItems.add(new Session(getString(R.string.help_i_am)));
    }

    private void setupList() {
        helpAdapter = new IssueListAdapter(this, helpItems) {
            @Override
            public void onIssueSelected(int position) {
                // Without a ride only the topic name is sent; with one, the id from
                // rideDetail.getRide() is sent as well.
                if (rideDetail == null)
                    HelpActivity.startWithTitle(TripIssueListActivity.this, helpItems.get(position).getName());
                else
                    HelpActivity.startWithTrip(TripIssueListActivity.this, helpItems.get(position).getName(), rideDetail.getRide().getId());
            }
        };
        binding.recycler.setLayoutManager(new LinearLayoutManager(this));
        binding.recycler.setAdapter(helpAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setupToolbar and setupList, which both reach views through
        // it.
        binding = (IssueBinding) DataBindingUtil.setContentView(this, R.layout.activity_trip_issue_list);
        // Must run before setupList so the click handler can see the ride, if any.
        readIntentExtras();
        setupToolbar();
        loadHelpItems();
        setupList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }
}
