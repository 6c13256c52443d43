/*
 * Shows the settings screen and routes each row tap to another screen, a web page or a language
 * change. setupViews wires every row to onClick, fills the language label from stored preferences,
 * and uses them to hide the language row and the change-password row. Choosing a language opens
 * ChangeLanguageActivity. Its result arrives in onActivityResult, which passes the chosen value to
 * updateProfileLanguage. That method posts the value to driver/editprofile, saves the returned
 * language id and name in preferences, and restarts the app when a language was given.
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.AbstractSettingsBinding;
import com.telteren.bookingnormal.ui.model.Profile;
import com.telteren.core.config.ApiClient;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.text.UrlOpener;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.AppUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private AbstractSettingsBinding binding;

    private void setupViews() {
        binding.changePasswordText.setOnClickListener(this);
        binding.switchServiceTypeLayout.setOnClickListener(this);
        binding.aboutUsText.setOnClickListener(this);
        binding.termsText.setOnClickListener(this);
        binding.privacyPolicyText.setOnClickListener(this);
        binding.languageLayout.setOnClickListener(this);
        binding.faqText.setOnClickListener(this);
        binding.contactUsText.setOnClickListener(this);
        binding.subscriptionText.setOnClickListener(this);
        binding.summaryText.setOnClickListener(this);
        binding.notificationsText.setOnClickListener(this);
        binding.emergencyContactsText.setOnClickListener(this);
        binding.editProfileText.setOnClickListener(this);
        binding.editBankDetailsText.setOnClickListener(this);
        binding.uploadDocsText.setOnClickListener(this);
        // Falls back to the English string resource when no language has been stored yet.
        binding.languageText.setText(preferences.getString("language", getString(R.string.english)));

        // The language row stays hidden unless is_language_enabled was stored as true.
        binding.languageLayout.setVisibility(preferences.getBoolean("is_language_enabled", false) ? View.VISIBLE : View.GONE);
        // Change password is offered only when login_type is P, in any case; the default O hides
        // it.
        binding.changePasswordText.setVisibility("P".equalsIgnoreCase(preferences.getString("login_type", "O")) ? View.VISIBLE : View.GONE);
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.title.setText(R.string.settings);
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
     * language may be null or empty; in that case no language parameter is sent, the stored values
     * are refreshed from the response, and the app is not restarted.
     */
    public void updateProfileLanguage(final String language) {
        ApiRequest request = new ApiRequest(this, "driver/editprofile");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int errorCode, String message) {
                hideProgress();
                showSnackbar(message);
            }

            @Override
            public void onSuccess(int errorCode, JSONObject response) {
                hideProgress();
                Gson gson = new GsonBuilder().create();
                Profile resp = gson.fromJson(response.toString(), Profile.class);
                // Preferences take the language id and name from the response, not the value that
                // was passed in.
                preferences.setAppString("language_id", resp.getUser().getLanguage());
                preferences.setAppString("language", resp.getUser().getLanguageName());
                binding.languageText.setText(resp.getUser().getLanguageName());
                // A restart follows only an actual language request; a call without one just
                // refreshes the label.
                if (!TextUtils.isEmpty(language)) {
                    AppUtils.restartApp(SettingsActivity.this);
                }
            }
        });

        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(language)) {
            map.put("language", language);
        }

        request.sendWithoutFiles(map);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 136 with RESULT_OK is handled, and the chosen language is read from
        // the language extra of the returned intent.
        if (requestCode == 136) {
            if (resultCode == RESULT_OK) {
                updateProfileLanguage(data.getStringExtra("language"));
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The first five ids start their screens directly; every other id goes to the nested chain
        // below.
        if (id == R.id.tvChangePassword) {
            ChangePasswordActivity.start(this);
        } else if (id == R.id.llSwitchServiceType) {
            SelectServiceTypeActivity.start(this);
        } else if (id == R.id.tvEditProfile) {
            EditProfileActivity.start(this);
        } else if (id == R.id.tvEditBankDetails) {
            EditBankDetailsActivity.start(this);
        } else if (id == R.id.tvUploadDocs) {
            UploadDocumentsActivity.start(this);
        } else {
            // Each row below either sets url and falls through to UrlOpener.open, or launches a
            // screen and returns; FAQ, Contact Us and any unlisted id do nothing.
            String url = null;
            if (id == R.id.tvAboutUs) {
                url = ApiClient.aboutUrl;
            } else if (id == R.id.tvTerms) {
                url = ApiClient.termsUrl;
            } else if (id == R.id.tvPrivacyPolicy) {
                url = ApiClient.privacyUrl;
            } else if (id == R.id.relLanguage) {
                // Opens the language picker for a result; onActivityResult handles the outcome.
                ChangeLanguageActivity.startForResult(this, true);
                return;
            } else if (id == R.id.tvFAQ || id == R.id.tvContactUs) {
                return;
            } else if (id == R.id.tvSubscription) {
                MySubscriptionActivity.start(this);
                return;
            } else if (id == R.id.tvSummary) {
                SummaryActivity.start(this);
                return;
            } else if (id == R.id.tvNotifications) {
                NotificationActivity.start(this);
                return;
            } else if (id == R.id.tvEmergencyContacts) {
                EmergencyContactActivity.start(this);
                return;
            } else {
                return;
            }
            // Reached only for About Us, Terms and Privacy Policy, so url holds one of those three
            // ApiClient addresses.
            UrlOpener.open(this, url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings);

        setupToolbar();
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_dummy and returns true so that this menu is shown.
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }
}
