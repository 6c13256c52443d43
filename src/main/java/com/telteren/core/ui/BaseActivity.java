package com.telteren.core.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.telteren.core.R;
import com.telteren.core.helper.MessageHelper;
import com.telteren.core.utils.LoadingDialog;
import com.telteren.core.utils.PreferenceStore;

import java.util.Locale;

/**
 * Base activity
 */

public class BaseActivity extends AppCompatActivity {
    static {
        // Runs once per process before any subclass inflates vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    protected MessageHelper helper;
    private LoadingDialog progressDialog;
    protected PreferenceStore preferences;
    protected boolean autoHideKeyboard = true;
    /**
     * Checked only just before hiding; autoHideKeyboard instead skips the whole outside-touch
     * check.
     */
    private boolean keyboardHidingEnabled = true;

    /**
     * Show a loading progress dialog
     *
     * @param message to be shown as message in progress.
     */
    public void showProgress(String message) {
        // Reuses one dialog per activity; later calls only change its message.
        if (progressDialog != null) {
            progressDialog.showMessage(message);
        } else {
            progressDialog = new LoadingDialog(this, message);
            progressDialog.show();
        }
    }

    /**
     * use it for disabling keyboard hiding behaviour while tapping on blank area for particular screens.
     */
    public void setKeyboardHidingEnabled(boolean keyboardHidingEnabled) {
        this.keyboardHidingEnabled = keyboardHidingEnabled;
    }

    /**
     * Show a snackbar at the bottom of the screen
     *
     * @param text text to be shown in snackBar
     */
    public void showSnackbar(String text) {

        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        int color;
        color = ContextCompat.getColor(findViewById(android.R.id.content).getContext(), R.color.colorPrimary);
        snackBarView.setBackgroundColor(color);
        snackbar.show();
    }

    /**
     * This method will be responsible for automatically hiding keyboard when keyboard pops and user clicks on blank area.
     * To stop this behaviour set {@link #autoHideKeyboard} to false or call {@link #setKeyboardHidingEnabled(boolean)} with false.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        View prev = getCurrentFocus();
        boolean x = false;

        try {
            // Exceptions from the normal dispatch are printed and the event reported as unhandled.
            x = super.dispatchTouchEvent(event);


            if (this.autoHideKeyboard && prev instanceof EditText) {
                try {

                    // Focus may have moved during dispatch; a null focus is caught by the inner
                    // try.
                    View focusView = getCurrentFocus();

                    // Get the current view's location on screen
                    int[] location = new int[2];
                    focusView.getLocationOnScreen(location);

                    // If touch event occurs outside the
                    // current focus view then hide the keyboard, else don't hide the keyboard.
                    float x1 = event.getRawX() + focusView.getLeft() - location[0];
                    float y1 = event.getRawY() + focusView.getTop() - location[1];

                    // Hides only on finger-up outside the view, so taps inside the field keep the
                    // keyboard open.
                    if (event.getAction() == MotionEvent.ACTION_UP &&
                            (x1 < focusView.getLeft() || x1 >= focusView.getRight() ||
                                    y1 < focusView.getTop() || y1 > focusView.getBottom())) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (getWindow() != null && getWindow().getCurrentFocus() != null) {

                            if (keyboardHidingEnabled)
                                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return x;
    }

    /**
     * Show a custom progress dialog
     */
    public void showLoading() {
        showProgress(null);
    }

    /**
     * Dismiss the displayed progress dialog
     */
    public void hideProgress() {
        // Skips dismissing while finishing; the dialog stays referenced and a later showProgress
        // reuses it.
        if (isFinishing()) {

            return;
        }

        if (progressDialog != null && progressDialog.isShowing()) {

            progressDialog.dismiss();
        }
    }
    protected void openAppSettings() {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Language id "1" forces English; any other id uses the stored keyword, defaulting to "en".
     */
    public void applyLanguage() {

        String defaultId = "1";
        String LANG_ID = preferences.getString("language_id", defaultId);
        String lang = defaultId.equalsIgnoreCase(LANG_ID) ? "en" :
                preferences.getString("language_keyword", "en");

        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Changes only the base context resources of this activity, not resources already
        // inflated.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences and helper exist only after onCreate, so applyLanguage must not run before
        // it.
        preferences = new PreferenceStore(this);
        helper = new MessageHelper(this);
        if (preferences.getBoolean("is_language_enabled", false)) {
            applyLanguage();
        }

    }

}
