/*
 * Collects a message about one help topic and posts it to support. The topic title, and optionally
 * a trip id, arrive as extras from one of the two start methods. onCreate shows the title as the
 * subject. The submit button checks the message before sendMessage posts it. Success shows a toast
 * and closes the screen; an error keeps it open with a snackbar.
 */
package com.telteren.bookingnormal.ui.activities.sidemenu;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.ContactFormBinding;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sends a message to support about the help topic picked in TripIssueListActivity, with the trip
 * id when the topic came from a trip ("driver/help").
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {
    private ContactFormBinding binding;
    /**
     * Topic title from the intent, sent as the subject.
     */
    private String title;
    /**
     * Null when launched through startWithTitle; only startWithTrip supplies it.
     */
    private String tripId;

    /**
     * Use for topics not tied to a trip; no trip id extra is added.
     */
    public static void startWithTitle(Activity activity, String title) {
        Intent intent = new Intent(activity, HelpActivity.class);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /**
     * Both extras are read back under the same keys in onCreate.
     */
    public static void startWithTrip(Activity activity, String title, String tripId) {
        Intent intent = new Intent(activity, HelpActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("tripId", tripId);
        activity.startActivity(intent);
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.title.setText(R.string.help);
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

    private void sendMessage(String message) {
        ApiRequest request = new ApiRequest(this, "driver/help");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int errorCode, String message) {
                hideProgress();
                helper.showLongSnackbar(binding.submitButton, message);
            }

            @Override
            public void onSuccess(int errorCode, JSONObject response) {
                hideProgress();
                helper.showToast(getString(R.string.help_request_sent));
                finish();
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("subject", title);
        map.put("message", message);
        // An absent or empty trip id leaves trip_id out entirely rather than sending a blank
        // value.
        if (!TextUtils.isEmpty(tripId)) {
            map.put("trip_id", tripId);
        }
        request.sendWithoutFiles(map);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            // Trimmed, so a message of only spaces counts as empty.
            String message = binding.messageInput.getText().toString().trim();
            // An empty message shows an error and focuses the input; no request is sent.
            if (message.isEmpty()) {
                binding.messageLayout.setError(getString(R.string.validation_message));
                binding.messageInput.requestFocus();
            } else {
                // Clears any earlier error before the valid message is sent.
                binding.messageLayout.setError(null);
                sendMessage(message);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_help);
        // Read before the subject text is set below.
        title = getIntent().getStringExtra("title");
        tripId = getIntent().getStringExtra("tripId");
        setupToolbar();
        binding.subjectText.setText(title);
        // The submit button is the only view with this listener, and onClick matches its id.
        binding.submitButton.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }
}
