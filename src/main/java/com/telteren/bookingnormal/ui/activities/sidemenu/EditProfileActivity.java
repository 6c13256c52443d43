/*
 * Fields start from the session preferences. The done button validates the fields and posts the
 * three trimmed values. On success, the returned user data overwrites the stored name and email
 * before the screen closes. On error the screen stays open and shows a snackbar.
 */
package com.telteren.bookingnormal.ui.activities.sidemenu;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Patterns;
import android.view.Menu;
import android.view.View;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.ProfileFormBinding;
import com.telteren.bookingnormal.ui.model.Profile;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.ImageLoader;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Edits the driver's name and email ("driver/editprofile", the endpoint the language change also
 * uses); the saved values replace the session's. The phone number is shown only: changing it
 * goes through OTP verification.
 */
public class EditProfileActivity extends BaseActivity implements View.OnClickListener {
    private ProfileFormBinding binding;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, EditProfileActivity.class));
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.title.setText(R.string.edit_profile);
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
     * Missing preferences show as empty text; the photo loads as a circle from the stored image
     * value.
     */
    private void setupViews() {
        // The values saved at login.
        binding.firstNameEdit.setText(preferences.getString("first_name", ""));
        binding.lastNameEdit.setText(preferences.getString("last_name", ""));
        binding.emailEdit.setText(preferences.getString("email", ""));
        binding.codeText.setText(preferences.getString("dial_code", ""));
        binding.phoneEdit.setText(preferences.getString("phone_number", ""));
        // Disabled so the number can't be typed here; saveProfile never sends it.
        binding.phoneEdit.setEnabled(false);
        ImageLoader.loadCircularUrlImage(Glide.with(this), preferences.getString("user_image", ""), binding.userImage);
        binding.doneButton.setOnClickListener(this);
    }

    /**
     * Clears all three errors, then reports only the first failing check and focuses that field.
     * The order is first name, last name, empty email, then email format.
     */
    private void validateAndSave() {
        String firstName = binding.firstNameEdit.getText().toString().trim();
        String lastName = binding.lastNameEdit.getText().toString().trim();
        String email = binding.emailEdit.getText().toString().trim();
        binding.firstNameLayout.setError(null);
        binding.lastNameLayout.setError(null);
        binding.emailLayout.setError(null);
        if (firstName.isEmpty()) {
            binding.firstNameLayout.setError(getString(R.string.validation_firstname));
            binding.firstNameEdit.requestFocus();
        } else if (lastName.isEmpty()) {
            binding.lastNameLayout.setError(getString(R.string.validation_lastname));
            binding.lastNameEdit.requestFocus();
        } else if (email.isEmpty()) {
            binding.emailLayout.setError(getString(R.string.validation_email));
            binding.emailEdit.requestFocus();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            binding.emailLayout.setError(getString(R.string.validation_invalid_email));
            binding.emailEdit.requestFocus();
        } else {
            saveProfile(firstName, lastName, email);
        }
    }

    /**
     * Called only with values that passed validation; the request carries them as first_name,
     * last_name and email.
     */
    private void saveProfile(String firstName, String lastName, String email) {
        ApiRequest request = new ApiRequest(this, "driver/editprofile");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int errorCode, String message) {
                hideProgress();
                helper.showLongSnackbar(binding.doneButton, message);
            }

            @Override
            public void onSuccess(int errorCode, JSONObject response) {
                hideProgress();
                Gson gson = new GsonBuilder().create();
                // The response is parsed as a Profile, and only its user part is used.
                Profile.DriverProfile user = gson.fromJson(response.toString(), Profile.class).getUser();
                // A null user skips the preference update but the screen still finishes, so the
                // stored values stay as they were.
                if (user != null) {
                    // The drawer header reads these keys on resume.
                    preferences.setAppString("first_name", user.getFirstName());
                    preferences.setAppString("last_name", user.getLastName());
                    preferences.setAppString("email", user.getEmail());
                }
                finish();
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("first_name", firstName);
        map.put("last_name", lastName);
        map.put("email", email);
        // Sent without files; the photo is not part of this request.
        request.sendWithoutFiles(map);
    }

    @Override
    public void onClick(View v) {
        // Only the done button gets this listener, and it is attached in setupViews.
        if (v.getId() == R.id.btnDone) {
            validateAndSave();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come first, because setupToolbar and setupViews reach every view
        // through binding.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_edit_profile);
        setupToolbar();
        // setupViews also attaches the done listener, so nothing can be saved before the fields
        // are filled.
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }
}
