/*
 * Base fragment that, once attached, holds the host context and activity, a MessageHelper and a
 * PreferenceStore, and manages one lazily created loading dialog. onAttach must run before the
 * other methods, because they read the fields it sets.
 */
package com.telteren.core.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.telteren.core.helper.MessageHelper;
import com.telteren.core.utils.LoadingDialog;
import com.telteren.core.utils.PreferenceStore;

/**
 * Base fragment
 */


public class BaseFragment extends Fragment {
    public Activity activity;
    protected Context context;
    protected MessageHelper helper;
    protected PreferenceStore preferences;
    private LoadingDialog progressDialog;

    /**
     * Show a loading progress dialog
     *
     * @param message to be showed as message in progress.
     */
    public void showProgress(String message) {
        // The dialog is created once and then reused; later calls only change its message.
        if (progressDialog != null) {
            progressDialog.showMessage(message);
        } else {
            progressDialog = new LoadingDialog(context, message);
            progressDialog.show();
        }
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
        // isAdded is checked first, so a detached fragment never reaches activity. The field is
        // kept after dismissing, so the next showProgress takes the showMessage path instead of
        // creating a new dialog.
        if (progressDialog != null && isAdded() && !activity.isFinishing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        // When the context is not an Activity, activity stays null and the helper is built with
        // null.
        helper = new MessageHelper(activity);
        preferences = new PreferenceStore(context);
    }

    protected void openAppSettings() {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
