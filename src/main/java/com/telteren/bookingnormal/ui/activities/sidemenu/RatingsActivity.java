/*
 * Fetches the rating summary and the list of reviews in one request and shows both. On success the
 * reply is parsed twice: once as Reviews for the summary, and again from its "Reviews" array as a
 * list of Review rows for the adapter. showRatings fills the summary when it is present, sets a
 * new adapter, and then shows either the list or the empty message depending on whether there are
 * rows.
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.RatingBinding;
import com.telteren.bookingnormal.ui.adapter.RatingListAdapter;
import com.telteren.bookingnormal.ui.model.Review;
import com.telteren.bookingnormal.ui.model.Reviews;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The driver's average rating, rated and total trip counts ("Myrating"), and the riders' ratings
 * with their comments and dates ("Reviews"), from "driver/myrating".
 */
public class RatingsActivity extends BaseActivity {
    private RatingBinding binding;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RatingsActivity.class));
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbarLayout.toolbar);
        binding.toolbarLayout.title.setText(R.string.ratings);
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

    private void showRatings(Reviews.RatingSummary summary, ArrayList<Review> items) {
        if (summary != null) {
            binding.tvRatings.setText(summary.getRatings());
            // The rating arrives as text. It is shown as given and also parsed to a float for the
            // star bar, so "4.5" shows as four and a half stars.
            binding.ratings.setRating(Float.parseFloat(summary.getRatings()));
            binding.tvRatedTrips.setText(summary.getTotalReviews());
            binding.tvTotalTrips.setText(summary.getTotalTrips());
        }
        // Each load sets a new adapter, replacing any earlier one.
        binding.recycler.setAdapter(new RatingListAdapter(items));
        // A missing array and an empty one both show the empty message.
        boolean empty = items == null || items.isEmpty();
        binding.tvError.setVisibility(empty ? View.VISIBLE : View.GONE);
        binding.recycler.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private void loadRatings() {
        ApiRequest request = new ApiRequest(this, "driver/myrating");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int errorCode, String message) {
                hideProgress();
                helper.showLongSnackbar(binding.recycler, message);
            }

            @Override
            public void onSuccess(int errorCode, JSONObject response) {
                hideProgress();
                Gson gson = new GsonBuilder().create();
                Reviews reviews = gson.fromJson(response.toString(), Reviews.class);
                // The rows carry the rating date too, which only Review has.
                JSONArray rows = response.optJSONArray("Reviews");
                ArrayList<Review> items = rows == null ? null
                        : gson.<ArrayList<Review>>fromJson(rows.toString(), new TypeToken<ArrayList<Review>>() {
                        }.getType());
                showRatings(reviews.getMyRating(), items);
            }
        });
        request.sendWithoutFiles(new HashMap<String, String>());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_ratings);
        setupToolbar();
        // The layout manager is set once here; showRatings only swaps adapters.
        binding.recycler.setLayoutManager(new LinearLayoutManager(this));
        loadRatings();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }
}
