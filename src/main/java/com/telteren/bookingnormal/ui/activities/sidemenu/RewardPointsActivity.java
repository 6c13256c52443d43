package com.telteren.bookingnormal.ui.activities.sidemenu;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.PointsBinding;
import com.telteren.bookingnormal.databinding.PointsDialogBinding;
import com.telteren.bookingnormal.ui.adapter.RewardListAdapter;
import com.telteren.bookingnormal.ui.model.RewardPoints;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Shows the driver's reward points and a paged list of past redemptions ("driver/rewardpoints"),
 * and redeems points from a dialog ("driver/redeempoints"). A redemption sets RESULT_OK so
 * RewardsActivity reloads.
 */
public class RewardPointsActivity extends BaseActivity implements View.OnClickListener {
    private PointsBinding binding;
    private RewardListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Count of rewards received so far, sent as "start". Each page begins after the last row
     * shown. It is reset to 0 only after a redemption.
     */
    private int pageOffset = 0;
    private final int pageSize = 20;
    private boolean lastPageReached = false;
    private boolean loading = false;
    /**
     * Upper limit for the redeem dialog. It stays 0 until a load succeeds, so until then every
     * amount is rejected as exceeding it.
     */
    private int remainingPoints = 0;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, RewardPointsActivity.class), requestCode);
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar);
        binding.tvTitle.setText(R.string.reward_points);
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

    private void setupRecyclerView() {
        adapter = new RewardListAdapter(this, preferences);
        layoutManager = new LinearLayoutManager(this);
        binding.rvPoints.setLayoutManager(layoutManager);
        binding.rvPoints.setAdapter(adapter);
        binding.rvPoints.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page once the last row is visible. It does nothing while a page
                // is pending or after the server has flagged the last page.
                if (!loading && !lastPageReached && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadPoints();
                }
            }
        });
        binding.tvRedeem.setOnClickListener(this);
    }

    private void loadPoints() {
        ApiRequest request = new ApiRequest(this, "driver/rewardpoints");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                // Set here and cleared in both onError and onSuccess. While it is true, the scroll
                // listener asks for no further page.
                loading = true;
                // The first page uses the full-screen loader and later pages use a loading row.
                // The same pageOffset test in onError and onSuccess removes whichever one was
                // shown.
                if (pageOffset == 0) {
                    showLoading();
                } else {
                    adapter.addLoadingItem();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                loading = false;
                if (pageOffset == 0) {
                    hideProgress();
                } else {
                    adapter.removeLoadingItem();
                }
                helper.showLongSnackbar(binding.rvPoints, message);
            }

            @Override
            public void onSuccess(int errorCode, JSONObject response) {
                loading = false;
                if (pageOffset == 0) {
                    hideProgress();
                } else {
                    adapter.removeLoadingItem();
                }
                // Any value other than "Y", including a missing one, means more pages may follow.
                lastPageReached = "Y".equalsIgnoreCase(response.optString("is_last"));
                Gson gson = new GsonBuilder().create();
                RewardPoints points = gson.fromJson(response.toString(), RewardPoints.class);
                // Missing totals show as 0 rather than failing.
                remainingPoints = points.getRemainingPoint() == null ? 0 : points.getRemainingPoint();
                binding.tvTotalPoints.setText(String.valueOf(points.getTotalPoint() == null ? 0 : points.getTotalPoint()));
                binding.tvRemainingPoints.setText(String.valueOf(remainingPoints));
                if (points.getRewards() != null) {
                    // The offset advances by the number of rows actually returned. For example,
                    // pages of 20 and 13 give a next start of 33.
                    pageOffset += points.getRewards().size();
                    adapter.addItems(points.getRewards());
                } else {
                    // A response with no rewards list ends paging.
                    lastPageReached = true;
                }
                binding.tvError.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("start", String.valueOf(pageOffset));
        map.put("limit", String.valueOf(pageSize));
        request.sendWithoutFiles(map);
    }

    private void showRedeemDialog() {
        final AppCompatDialog dialog = new AppCompatDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final PointsDialogBinding dialogBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.dialog_redeem_points, null, false);
        dialog.setContentView(dialogBinding.getRoot());
        dialogBinding.buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialogBinding.buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String points = dialogBinding.pointsEditText.getText().toString().trim();
                int value;
                try {
                    // Text that is not a number, or that is beyond int range, becomes 0 and gets
                    // the invalid-points error.
                    value = Integer.parseInt(points);
                } catch (NumberFormatException e) {
                    value = 0;
                }
                if (TextUtils.isEmpty(points) || value <= 0) {
                    dialogBinding.pointsInputLayout.setError(getString(R.string.validation_points));
                } else if (value > remainingPoints) {
                    dialogBinding.pointsInputLayout.setError(getString(R.string.validation_points_exceeded));
                } else {
                    dialog.dismiss();
                    // Sends the trimmed text, which has already parsed as a positive int no larger
                    // than remainingPoints.
                    redeem(points);
                }
            }
        });
        dialog.show();
    }

    private void redeem(String points) {
        ApiRequest request = new ApiRequest(this, "driver/redeempoints");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int errorCode, String message) {
                hideProgress();
                helper.showLongSnackbar(binding.rvPoints, message);
            }

            @Override
            public void onSuccess(int errorCode, JSONObject response) {
                hideProgress();
                // Set before reloading, so the caller sees RESULT_OK even if the user backs out
                // before the reload finishes.
                setResult(RESULT_OK);
                // Reloads from the first page so the totals and the new entry show.
                pageOffset = 0;
                lastPageReached = false;
                // A fresh adapter drops the old rows; the existing one would append page one after
                // them. The scroll listener reads the field, so it uses the new adapter.
                adapter = new RewardListAdapter(RewardPointsActivity.this, preferences);
                binding.rvPoints.setAdapter(adapter);
                loadPoints();
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("points", points);
        request.sendWithoutFiles(map);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvRedeem) {
            showRedeemDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_reward_points);
        setupToolbar();
        setupRecyclerView();
        // The binding and adapter must exist before this call, because the callbacks use both.
        loadPoints();
    }
}
