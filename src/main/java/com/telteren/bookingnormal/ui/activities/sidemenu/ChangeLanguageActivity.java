/*
 * Shows the language list from "user/masterdata" as a single choice and applies the choice when
 * the continue button is tapped. Opened with start, the choice is saved to preferences and the
 * login activity is started on a fresh task. Opened with startForResult, the chosen id is returned
 * to the caller instead and nothing is saved. selectedLanguage is set by the adapter callback and
 * by the load callbacks, and defaults to the first language.
 */
package com.telteren.bookingnormal.ui.activities.sidemenu;

import com.telteren.bookingnormal.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telteren.bookingnormal.databinding.LanguageActivityBaseBinding;
import com.telteren.bookingnormal.ui.adapter.SingleChoiceAdapter;
import com.telteren.bookingnormal.ui.model.SettingOptions;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ChangeLanguageActivity extends BaseActivity implements View.OnClickListener {
    private LanguageActivityBaseBinding binding;
    private SettingOptions languageList;
    private SettingOptions.Language selectedLanguage;
    private SingleChoiceAdapter languageAdapter;
    /**
     * True only when opened through startForResult with a true fromLoginPage; it is read from the
     * intent in setupRecycler.
     */
    private boolean startForResult;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ChangeLanguageActivity.class));
    }

    /**
     * Uses request code 136, and the flag travels in the "startForResult" extra.
     */
    public static void startForResult(AppCompatActivity activity, boolean fromLoginPage) {
        Intent i = new Intent(new Intent(activity, ChangeLanguageActivity.class));
        i.putExtra("startForResult", fromLoginPage);
        activity.startActivityForResult(i, 136);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_change_language);
        setupRecycler();
        setupToolbar();
        loadLanguages();
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.title.setText(R.string.language);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        binding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void setupRecycler() {
        startForResult = getIntent().getBooleanExtra("startForResult", false);
        // The adapter starts empty and is filled when loadLanguages answers; a row tap only
        // updates selectedLanguage.
        languageAdapter = new SingleChoiceAdapter(new ArrayList<SettingOptions.Language>(), R.layout.row_item_change_language) {
            @Override
            public void onItemSelected(SettingOptions.Language item) {
                selectedLanguage = item;
            }
        };
        binding.rvLanguage.setLayoutManager(new LinearLayoutManager(this));
        binding.rvLanguage.setAdapter(languageAdapter);
        binding.btnContinue.setOnClickListener(this);
    }


    public void loadLanguages() {
        ApiRequest request = new ApiRequest(this, "user/masterdata");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int status, String message) {
                hideProgress();
                // On failure a one-entry list with id "1" and the English name is shown and
                // preselected, so continue still has a language to apply.
                languageList = new SettingOptions();
                ArrayList<SettingOptions.Language> languageArrayList = new ArrayList<>();
                SettingOptions.Language lang = languageList.new Language();
                lang.setId("1");
                lang.setName(getString(R.string.english));
                languageArrayList.add(lang);
                languageList.setLanguages(languageArrayList);
                languageAdapter.addItems(languageList.getLanguages());
                selectedLanguage = languageList.getLanguages().get(0);
                helper.showIndefiniteSnackbar(binding.btnContinue, message);
            }

            @Override
            public void onSuccess(int status, JSONObject response) {
                hideProgress();
                Gson gson = new GsonBuilder().create();
                // Gson maps the whole response onto SettingOptions, and the first language becomes
                // the default choice.
                languageList = gson.fromJson(response.toString(), SettingOptions.class);
                selectedLanguage = languageList.getLanguages().get(0);
                // Any stored id other than "1" preselects the second entry when there are at least
                // two; for example, a stored "2" with three languages selects position 1.
                if (!"1".equalsIgnoreCase(preferences.getString("language_id", "1"))) {
                    if (languageList != null && languageList.getLanguages().size() > 1) {
                        languageAdapter.setSelectedPosition(1);
                        selectedLanguage = languageList.getLanguages().get(1);
                    }
                }
                languageAdapter.addItems(languageList.getLanguages());
            }
        });
        HashMap<String, String> map = new HashMap<>();
        // Sends the current language id, or "1" when none is stored.
        map.put("language", preferences.getString("language_id", "1"));
        request.sendWithoutFiles(map);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnContinue) {
            Intent i = new Intent(this, ApiRequest.loginActivity);
            // CLEAR_TASK together with NEW_TASK removes the whole back stack. Here CLEAR_TOP,
            // CLEAR_TASK and NEW_TASK are set.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            // Result mode returns the chosen id, or "1" when there is no choice. It neither saves
            // preferences nor starts the login activity.
            if (startForResult) {
                Intent ii = new Intent();
                if (selectedLanguage != null) {
                    ii.putExtra("language", String.valueOf(selectedLanguage.getId()));
                } else {
                    ii.putExtra("language", "1");
                }
                setResult(Activity.RESULT_OK, ii);
            } else {
                // Without a choice, the defaults "English" and "1" are stored.
                if (selectedLanguage == null) {
                    preferences.setAppString("language", "English");
                    preferences.setAppString("language_id", "1");
                } else {
                    preferences.setAppString("language", String.valueOf(selectedLanguage.getName()));
                    preferences.setAppString("language_id", String.valueOf(selectedLanguage.getId()));
                }
                startActivity(i);
            }
            // Runs in both branches, so the screen always closes after continue.
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }


}
