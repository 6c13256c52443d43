/*
 * Shows a paged list of subscription plans for the driver to pick from, then submits the
 * registration form that the launching screen passed in as intent extras, together with the chosen
 * plan. onCreate sets up the toolbar, reads the extras, wires the list and then fetches the first
 * page. Scrolling near the end fetches further pages of pageLimit items starting at offset, and
 * each page is appended to the adapter. The register button posts the form fields and files with
 * the selected plan. On success a dialog uses the returned session to send the driver either to
 * login or to adding a vehicle, and this screen closes.
 */
package com.valnotix.driver.ui.activity;

import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;

import com.valnotix.driver.R;
import com.valnotix.driver.databinding.RegisterListBinding;
import com.valnotix.driver.ui.model.SessionData;
import com.google.gson.GsonBuilder;
import com.telteren.bookingnormal.ui.adapter.SingleChoicePlanAdapter;
import com.telteren.bookingnormal.ui.model.SubscriptionResponse;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SelectSubscriptionListActivity extends BaseActivity implements View.OnClickListener {
    private RegisterListBinding binding;
    private SingleChoicePlanAdapter adapter;
    /**
     * offset is the start index of the latest requested page and grows by pageLimit per page;
     * visibleThreshold is how many rows from the end the last visible row may be before the next
     * page is requested.
     */
    private int offset = 0, pageLimit = 10, visibleThreshold = 5;
    /**
     * Starts as "Y", so scrolling loads nothing until the first page's response sets this flag.
     */
    private String loadMoreFlag = "Y";
    /**
     * firstVisibleItem is assigned the adapter's total item count, not a position; lastVisibleItem
     * holds the last on-screen position.
     */
    private int firstVisibleItem, lastVisibleItem;
    /**
     * Stops the scroll listener from queueing a second page request while one is still pending.
     */
    private boolean loading;
    private LinearLayoutManager layoutManager;

    /**
     * Replaced in initViews by the "params" extra; registerSubscription adds subscription_id to it
     * and sends it as the registration form.
     */
    HashMap<String, String> params = new HashMap<>();
    /**
     * Replaced in initViews by the "stringFileHashMap" extra and sent with params in the
     * registration request.
     */
    HashMap<String, File> fileMap = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_select_subscription_list);
        setupToolbar();
        // initViews must run before loadSubscriptions, because the request's success callback
        // appends to the adapter created there.
        initViews();
        loadSubscriptions();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }

    private void initViews() {
        // Both maps come from the launching screen and are not read again until registration.
        params = (HashMap) getIntent().getSerializableExtra("params");
        fileMap = (HashMap) getIntent().getSerializableExtra("stringFileHashMap");

        binding.btnRegister.setOnClickListener(this);
        layoutManager = new LinearLayoutManager(this);
        binding.recycler.setLayoutManager(layoutManager);
        // The selection callback does nothing; the chosen plan is read later through
        // adapter.getSelectedId() when registering.
        adapter = new SingleChoicePlanAdapter(new ArrayList<SubscriptionResponse.Subscription>(), R.layout.row_item_subscription, this) {
            @Override
            public void onPlanSelected(SubscriptionResponse.Subscription plan) {
            }
        };
        binding.recycler.setAdapter(adapter);

        // Loads the next page only while no load is in flight and loadMoreFlag, the last page's
        // "is_last", is "N".
        binding.recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Example: with 20 items loaded and last visible position 15, 20 <= 15 + 5 holds,
                // so the next page is requested; at position 14 it does not.
                if (!loading && firstVisibleItem <= (lastVisibleItem + visibleThreshold)) {
                    if (loadMoreFlag.equalsIgnoreCase("N")) {
                        // offset advances before the call, so after the first page the request
                        // asks for start 10, limit 10.
                        offset = offset + pageLimit;
                        loadSubscriptions();
                        // loading is set after the request is queued and is reset when a page
                        // arrives.
                        loading = true;
                    }
                }
            }
        });
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbarInclude.toolbar);
        binding.toolbarInclude.tvTitle.setText(R.string.select_subscription);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        binding.toolbarInclude.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void loadSubscriptions() {

        // Each call builds a fresh request; its callbacks update the paging state that the scroll
        // listener reads.
        ApiRequest request = new ApiRequest(this, "driver/getallsubscription");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                SelectSubscriptionListActivity.this.showLoading();
            }

            @Override
            public void onError(int requestCode, String message) {
                SelectSubscriptionListActivity.this.hideProgress();
                loading = false;
                // Moves offset back to the failed page's predecessor so the next scroll retries
                // the same start; at offset 0 nothing is subtracted.
                if (offset > 0) {
                    offset = offset - pageLimit;
                }
                helper.showLongSnackbar(binding.getRoot(), message);
            }

            @Override
            public void onSuccess(int requestCode, JSONObject result) {
                SelectSubscriptionListActivity.this.hideProgress();
                SubscriptionResponse subscriptionResponse =
                        new GsonBuilder().create().fromJson(result.toString(), SubscriptionResponse.class);


                // Items are appended, so earlier pages stay in the list.
                adapter.addItems(subscriptionResponse.getSubscriptions());
                // A missing "is_last" counts as "Y", which stops further paging.
                loadMoreFlag = result.optString("is_last", "Y");
                loading = false;
                // When the whole accumulated list is empty, the error text is shown and
                // registration is sent straight away with whatever getSelectedId returns.
                if (adapter.getItemCount() == 0) {
                    binding.tvError.setVisibility(View.VISIBLE);
                    registerSubscription();
                } else {
                    binding.tvError.setVisibility(View.GONE);
                }

            }
        });

        // This local map hides the params field, so the paging values never enter the registration
        // form.
        HashMap<String, String> params = new HashMap<>();

        params.put("start", String.valueOf(offset));
        params.put("limit", String.valueOf(pageLimit));

        request.sendWithoutFiles(params);
    }

    private void registerSubscription() {
        ApiRequest request = new ApiRequest(this, "driver/register");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                SelectSubscriptionListActivity.this.showLoading();
            }

            @Override
            public void onError(int requestCode, String message) {
                SelectSubscriptionListActivity.this.hideProgress();
                helper.showLongSnackbar(binding.btnRegister, message);
            }

            @Override
            public void onSuccess(int requestCode, JSONObject result) {
                SelectSubscriptionListActivity.this.hideProgress();
                final SessionData sessionData = new GsonBuilder().create().fromJson(result.toString(), SessionData.class);
                new AlertDialog.Builder(SelectSubscriptionListActivity.this)
                        .setTitle(R.string.register)
                        .setMessage(R.string.register_msg)
                        .setCancelable(true)
                        .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Only a vehicle registration value of "N", ignoring case, leads
                                // to login; any other value, including null, opens adding a
                                // vehicle for the returned user id.
                                if ("N".equalsIgnoreCase(sessionData.getVehicleRegistration())) {
                                    LoginActivity.start(SelectSubscriptionListActivity.this);
                                } else {
                                    AddVehicleActivity.start(SelectSubscriptionListActivity.this, sessionData.getUser().getId());
                                }
                                // Runs after either start, so this screen is not left on the back
                                // stack.
                                finish();
                            }
                        })
                        .create()
                        .show();

            }
        });
        // Writes into the shared form map, so the intent's fields go out with the plan; a repeated
        // attempt overwrites the same key.
        params.put("subscription_id", String.valueOf(adapter.getSelectedId()));
        request.send(params, fileMap);

    }

    private void validateAndRegister() {
        // "-1" means no plan is selected; any other id goes on to registration.
        if (adapter.getSelectedId().equalsIgnoreCase("-1")) {
            helper.showLongSnackbar(binding.btnRegister, getString(R.string.subscription_validation));
        } else {
            registerSubscription();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRegister:
                validateAndRegister();
                break;
        }
    }
}
