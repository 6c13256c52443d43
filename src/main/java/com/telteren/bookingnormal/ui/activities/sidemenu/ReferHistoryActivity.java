package com.telteren.bookingnormal.ui.activities.sidemenu;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.ReferHistoryBinding;
import com.telteren.bookingnormal.ui.adapter.ReferListAdapter;
import com.telteren.bookingnormal.ui.model.Referral;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the drivers who signed up with this driver's code and what each earned
 * ("driver/referralhistory", list under "Referral").
 */
public class ReferHistoryActivity extends BaseActivity {
    private ReferHistoryBinding binding;
    private ReferListAdapter adapter;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ReferHistoryActivity.class));
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbarLayout.toolbar);
        binding.toolbarLayout.title.setText(R.string.refer_history);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        binding.toolbarLayout.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Rows are not clickable. The adapter starts empty and is filled by loadHistory.
     */
    private void setupRecyclerView() {
        adapter = new ReferListAdapter(this, new ArrayList<Referral>()) {
            @Override
            public void onItemClicked(Referral item) {

            }
        };
        binding.rvReferHistory.setLayoutManager(new LinearLayoutManager(this));
        binding.rvReferHistory.setAdapter(adapter);
    }

    /**
     * The error text and the list are never shown together. Which one shows depends only on the
     * row count.
     */
    private void updateEmptyView() {
        binding.tvError.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        binding.rvReferHistory.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
    }

    private void loadHistory() {
        ApiRequest request = new ApiRequest(this, "driver/referralhistory");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int errorCode, String message) {
                hideProgress();
                helper.showLongSnackbar(binding.rvReferHistory, message);
                // Also done on error, so a failed first load shows the empty text and not a blank
                // list.
                updateEmptyView();
            }

            @Override
            public void onSuccess(int errorCode, JSONObject response) {
                hideProgress();
                JSONArray referrals = response.optJSONArray("Referral");
                // A missing "Referral" array adds nothing, and the screen then shows the empty
                // text.
                if (referrals != null) {
                    List<Referral> items = new Gson().fromJson(referrals.toString(), new TypeToken<List<Referral>>() {
                    }.getType());
                    // Appends to the adapter. Each onCreate loads the history once into a fresh,
                    // empty adapter.
                    adapter.addItems(items);
                }
                updateEmptyView();
            }
        });
        request.sendWithoutFiles(new HashMap<String, String>());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_refer_history);
        setupToolbar();
        setupRecyclerView();
        loadHistory();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }
}
