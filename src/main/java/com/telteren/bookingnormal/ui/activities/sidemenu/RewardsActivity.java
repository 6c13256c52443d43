/*
 * Shows the user's reward history as a two-column grid that loads page by page, along with the
 * total and remaining points from the same response. onCreate builds the list, then
 * loadRewardHistory posts start and limit to user/rewardhistory. Each success appends the rewards,
 * advances pageOffset, and refreshes the totals and the empty view. A scroll listener calls
 * loadRewardHistory again near the end of the list, guarded by the shared loading and
 * lastPageReached flags. Tapping the points row opens RewardPointsActivity for a result, and an OK
 * result clears the list and reloads from offset zero.
 */
package com.telteren.bookingnormal.ui.activities.sidemenu;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.RedeemLayoutBinding;
import com.telteren.bookingnormal.ui.adapter.RewardHistoryAdapter;
import com.telteren.bookingnormal.ui.model.RewardSummary;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.CurrencyFormatter;

import java.util.HashMap;

import org.json.JSONObject;

public class RewardsActivity extends BaseActivity implements View.OnClickListener {
    private RedeemLayoutBinding binding;
    private RewardHistoryAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Request code passed to RewardPointsActivity; onActivityResult reloads only when this same
     * code comes back with RESULT_OK.
     */
    private final int requestCode = 555;

    /**
     * Count of reward items received so far, sent as the start parameter, so it must advance by
     * exactly the number of items appended. A value of zero also marks the first page, which uses
     * the full-screen loader instead of the list's progress row.
     */
    private int pageOffset = 0;
    private final int pageSize = 20;

    /**
     * How close, in items, the last visible position may get to the end of the list before the
     * next page is requested.
     */
    private final int loadThreshold = 5;
    private boolean lastPageReached = false;
    /**
     * Set in onComplete and cleared on success or error; while it is set, the scroll listener
     * requests nothing.
     */
    private boolean loading = false;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RewardsActivity.class));
    }

    private void setupRecyclerView() {
        adapter = new RewardHistoryAdapter(this, preferences);
        binding.rvPoints.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new GridLayoutManager(this, 2);
        binding.rvPoints.setLayoutManager(layoutManager);
        binding.rvPoints.setAdapter(adapter);

        binding.llPoints.setOnClickListener(this);

        binding.rvPoints.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Load the next page when the list is scrolled close to its end
                if (!loading && layoutManager.getItemCount() <= (layoutManager.findLastVisibleItemPosition() + loadThreshold) && !lastPageReached) {
                    loadRewardHistory();
                }
            }
        });
    }

    private void updateEmptyView() {
        if (adapter.getItemCount() == 0) {
            binding.rvPoints.setVisibility(View.GONE);
            binding.tvError.setVisibility(View.VISIBLE);
        } else {
            binding.rvPoints.setVisibility(View.VISIBLE);
            binding.tvError.setVisibility(View.GONE);
        }
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar);
        binding.tvRedeem.setText(R.string.rewards);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setHomeAsUpIndicator(R.drawable.ic_vector_back_white);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void loadRewardHistory() {
        ApiRequest request = new ApiRequest(this, "user/rewardhistory");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                // The first page shows the full-screen loader and later pages show a progress row
                // inside the list; onSuccess removes the matching one.
                if (pageOffset == 0) {
                    showLoading();
                } else {
                    adapter.showProgress();
                }
                loading = true;
            }

            @Override
            public void onError(int errorCode, String message) {
                hideProgress();
                loading = false;
                helper.showLongSnackbar(binding.rvPoints, message);
            }

            @Override
            public void onSuccess(int errorCode, JSONObject response) {
                if (pageOffset == 0) {
                    hideProgress();
                } else {
                    adapter.removeProgress();
                }
                loading = false;
                // A missing is_last key gives an empty string, so paging continues; only Y, in any
                // case, stops it.
                lastPageReached = ("Y".equalsIgnoreCase(response.optString("is_last")));

                Gson gson = new GsonBuilder().create();
                RewardSummary summary = gson.fromJson(response.toString(), RewardSummary.class);
                binding.tvTotalPoints.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), summary.getTotalAmount(), preferences.getString("company_currency_symbol", "$")));
                binding.tvRemainingPoints.setText(String.valueOf(summary.getRemainingPoint()));

                if (summary.getRewards() != null) {
                    // Example: a first page of 20 rewards moves pageOffset from 0 to 20, so the
                    // next request sends start=20 and limit=20.
                    pageOffset += summary.getRewards().size();
                    adapter.addItems(summary.getRewards());
                }
                // Runs even when no rewards came back, so an empty first page shows the error text
                // instead of the list.
                updateEmptyView();
            }
        });

        HashMap<String, String> map = new HashMap<>();
        map.put("start", String.valueOf(pageOffset));
        map.put("limit", String.valueOf(pageSize));
        request.sendWithoutFiles(map);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            // The offset must be reset before loadRewardHistory builds its parameter map, or the
            // reload would start after the old items.
            pageOffset = 0;
            adapter.clear();
            loadRewardHistory();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llPoints) {
            RewardPointsActivity.start(RewardsActivity.this, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_rewards);
        // The adapter must exist before loadRewardHistory runs, because the request callbacks call
        // into it.
        setupRecyclerView();
        loadRewardHistory();
        setupToolbar();
    }
}
