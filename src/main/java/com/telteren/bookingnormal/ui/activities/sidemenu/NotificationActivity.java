/*
 * Shows notifications in a list that grows a page at a time as the user scrolls. loadNotifications
 * sends the current offset and the page size. On success it appends the returned items, moves the
 * offset on by their count and stores the server's last-page flag. The scroll listener asks for
 * the next page only when loading is false, the last page hasn't been reached and the last row is
 * on screen. After each page, the empty message and the list swap visibility based on the
 * adapter's total.
 */
package com.telteren.bookingnormal.ui.activities.sidemenu;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.NotificationsBinding;
import com.telteren.bookingnormal.ui.adapter.DateListAdapter;
import com.telteren.bookingnormal.ui.model.NotificationList;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The driver's notifications, newest first, a page at a time ("driver/notificationlist").
 */
public class NotificationActivity extends BaseActivity {
    private NotificationsBinding binding;
    private DateListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Number of items received so far, sent as "start". It grows only by what the server returns,
     * not by pageSize.
     */
    private int pageOffset = 0;
    /**
     * Sent as "limit" with every request.
     */
    private final int pageSize = 20;
    /**
     * Set from the server's last-page flag. Once it is true, scrolling requests nothing more.
     */
    private boolean lastPageReached = false;
    /**
     * The scroll listener checks this flag and skips requesting while it is true.
     */
    private boolean loading = false;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, NotificationActivity.class));
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbarLayout.toolbar);
        binding.toolbarLayout.title.setText(R.string.notifications);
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

    private void setupRecyclerView() {
        // Starts empty. Rows are added only through addItems and are never replaced.
        adapter = new DateListAdapter(new ArrayList<NotificationList.NotificationItem>(), R.layout.row_item_notifications, this) {
            @Override
            public void onItemClicked(NotificationList.NotificationItem item) {

            }
        };
        layoutManager = new LinearLayoutManager(this);
        binding.rvNotifications.setLayoutManager(layoutManager);
        binding.rvNotifications.setAdapter(adapter);
        binding.rvNotifications.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For example, with 20 rows at positions 0 to 19, the next page is requested once
                // position 19 is visible.
                if (!loading && !lastPageReached && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadNotifications();
                }
            }
        });
    }

    private void loadNotifications() {
        ApiRequest request = new ApiRequest(this, "driver/notificationlist");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                loading = true;
                showLoading();
            }

            @Override
            public void onError(int errorCode, String message) {
                loading = false;
                hideProgress();
                helper.showLongSnackbar(binding.rvNotifications, message);
            }

            @Override
            public void onSuccess(int errorCode, JSONObject response) {
                loading = false;
                hideProgress();
                Gson gson = new GsonBuilder().create();
                NotificationList list = gson.fromJson(response.toString(), NotificationList.class);
                // A null flag, or anything other than "Y", leaves paging open.
                lastPageReached = "Y".equalsIgnoreCase(list.getIsLast());
                if (list.getNotifications() != null) {
                    // For example, a first page of 20 items moves the offset to 20, so the next
                    // request sends start=20 and limit=20. A null list leaves the offset
                    // unchanged.
                    pageOffset += list.getNotifications().size();
                    adapter.addItems(list.getNotifications());
                }
                // Based on the adapter's running total, so an empty later page after earlier items
                // still shows the list.
                boolean empty = adapter.getItemCount() == 0;
                binding.tvError.setVisibility(empty ? View.VISIBLE : View.GONE);
                binding.rvNotifications.setVisibility(empty ? View.GONE : View.VISIBLE);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("start", String.valueOf(pageOffset));
        map.put("limit", String.valueOf(pageSize));
        request.sendWithoutFiles(map);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_notifications);
        setupToolbar();
        setupRecyclerView();
        // Loads the first page at offset 0. Later pages are requested by the scroll listener.
        loadNotifications();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }
}
