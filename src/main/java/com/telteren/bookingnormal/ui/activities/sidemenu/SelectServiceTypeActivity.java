/*
 * Lets a driver pick a service type from a list loaded from the server, and saves each choice at
 * once. onCreate sets up the toolbar and a divided list backed by a MultiChoiceAdapter.
 * loadServiceType then fetches driver/getservicetype and hands the parsed types to the adapter.
 * When the adapter reports a non-empty selection, updateServiceType posts it to
 * driver/setservicetype. Both requests show the loader in onComplete and only hide it on success
 * or error; neither callback displays the error message.
 */
package com.telteren.bookingnormal.ui.activities.sidemenu;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.AbstractToolbarRecyclerBinding;
import com.telteren.bookingnormal.ui.adapter.MultiChoiceAdapter;
import com.telteren.bookingnormal.ui.model.ServiceTypeList;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SelectServiceTypeActivity extends BaseActivity {

    private AbstractToolbarRecyclerBinding binding;
    private MultiChoiceAdapter adapter;

    private void setupRecyclerView() {
        DividerItemDecoration divider = new DividerItemDecoration(binding.recycler.getContext(), DividerItemDecoration.VERTICAL);
        binding.recycler.addItemDecoration(divider);
        // The list starts empty; its items come from loadServiceType, and this anonymous subclass
        // turns selection changes into save requests.
        adapter = new MultiChoiceAdapter(new ArrayList<>(), R.layout.raw_item_service_type) {
            @Override
            public void onSelectionChanged(String value) {
                // Empty values are not sent, so only an actual type reaches driver/setservicetype.
                if (!TextUtils.isEmpty(value)) {
                    updateServiceType(value);
                }
            }
        };
        binding.recycler.setAdapter(adapter);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SelectServiceTypeActivity.class));
    }

    private void updateServiceType(String serviceType) {
        ApiRequest authRequest = new ApiRequest(this, "driver/setservicetype");
        // The no-internet message is turned off, and onError below only hides the loader, so the
        // server's message is not displayed.
        authRequest.setShowNoInternetMessage(false);
        authRequest.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int errorCode, String message) {
                hideProgress();
            }

            @Override
            public void onSuccess(int errorCode, JSONObject response) {
                hideProgress();
            }
        });

        HashMap<String, String> map = new HashMap<>();
        map.put("service_type", serviceType);
        authRequest.sendWithoutFiles(map);
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.title.setText(R.string.service_type);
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

    private void loadServiceType() {
        ApiRequest authRequest = new ApiRequest(this, "driver/getservicetype");
        authRequest.setShowNoInternetMessage(false);
        authRequest.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int errorCode, String message) {
                hideProgress();
            }

            @Override
            public void onSuccess(int errorCode, JSONObject response) {
                hideProgress();
                Gson gson = new GsonBuilder().create();
                ServiceTypeList serviceTypeList = gson.fromJson(response.toString(), ServiceTypeList.class);
                // Relies on setupRecyclerView having created the adapter, which onCreate ensures
                // by calling it first.
                adapter.addItems(serviceTypeList.getServiceTypes());
            }
        });

        HashMap<String, String> map = new HashMap<>();
        // The fetch takes no parameters, so an empty map is sent.
        authRequest.sendWithoutFiles(map);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_select_service_type);

        // The toolbar and list are set up before loadServiceType, so its success callback finds
        // the adapter in place.
        setupToolbar();
        setupRecyclerView();
        loadServiceType();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_dummy and returns true so that this menu is shown in the toolbar.
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }
}
