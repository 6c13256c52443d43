package com.telteren.core.helper;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telteren.core.R;

/**
 * Wraps toast and snackbar feedback for one activity; the activity supplies the text colour while
 * the snackbar background colour comes from the anchor view's context.
 */
public class MessageHelper {

    private Activity activity;

    public MessageHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Long-duration snackbar whose text may wrap to at most three lines; the short variant keeps
     * the default line limit.
     */
    public void showLongSnackbar(View view, String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();

        // Reaches into the support library's snackbar layout by its text view id, so this depends
        // on that layout still containing the id.
        TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(activity, R.color.text_color));
        textView.setMaxLines(3);

        snackbarView.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.colorPrimaryDark));
        snackbar.show();
    }

    /**
     * Snackbar that stays until dismissed or replaced; styled like the long variant.
     */
    public void showIndefiniteSnackbar(View view, String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
        View snackbarView = snackbar.getView();
        TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(activity, R.color.text_color));
        textView.setMaxLines(3);
        snackbarView.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.colorPrimaryDark));
        snackbar.show();
    }

    /**
     * Shows a short duration toast as feedback
     *
     * @param message - message to be displayed
     */
    public void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows snackbar as feedback for user
     *
     * @param message - the message to be displayed
     * @param view    the view on which snackbar should be attached
     */
    public void showShortSnackbar(View view, String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(activity, R.color.text_color));
        snackbarView.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.colorPrimaryDark));
        snackbar.show();
    }

}
