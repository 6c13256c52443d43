/*
 * Shows a non-cancelable AlertDialog built from the custom_progressdialog layout, with an optional
 * message line. showMessage replaces the message and calls show, which sets the content view again
 * after the window is shown.
 */
package com.telteren.core.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telteren.core.R;

/**
 * This <tt>LoadingDialog</tt> class represents progress dialog with message
 *
 */
public class LoadingDialog extends android.support.v7.app.AlertDialog {

    private String message;

    public LoadingDialog(Context context, String message) {
        super(context);
        this.message = message;
        // The back key cannot dismiss the dialog. Taps outside it are turned off in show.
        setCancelable(false);
    }

    public void showMessage(String message) {

        this.message = message;
        show();
    }

    @Override
    public void dismiss() {

        super.dismiss();
    }

    @Override
    public void show() {

        try {

            super.show();
            setCanceledOnTouchOutside(false);

            // With a null or empty message, the layout's text view is left as the layout defines
            // it.
            if (message == null || TextUtils.isEmpty(message)) {

                setContentView(R.layout.custom_progressdialog);

            } else {

                setContentView(R.layout.custom_progressdialog);

                // The content view must be set before this lookup, or progress_bar_text is not
                // found.
                TextView progressText = (TextView) findViewById(R.id.progress_bar_text);
                progressText.setVisibility(View.VISIBLE);
                progressText.setText(message);
            }

            // The transparent window background lets only the layout's own drawing show.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {

            // Any failure while showing is printed and swallowed, so show never throws.
            e.printStackTrace();
        }
    }
}
