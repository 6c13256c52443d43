/*
 * Extends the input layout so that, each time error display is switched on, the private field
 * named b of TextInputLayout is read by reflection and, if it holds a TextView, that view is
 * right-aligned and stretched across the full width. Turning errors off returns straight after the
 * parent call, leaving the parent's behaviour untouched.
 */
package com.telteren.core.widget;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

public class CustomTextInputLayout extends TextInputLayout {
    public CustomTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setErrorEnabled(boolean enabled) {
        // The parent call runs first, so the field is read only after the parent has handled the
        // change.
        super.setErrorEnabled(enabled);
        if (!enabled) {
            return;
        }
        // Any failure to find, open or cast the field is caught and printed, so the error keeps
        // its default placement instead of crashing.
        try {
            // Access the TextView
            Field mErrorViewField = TextInputLayout.class.getDeclaredField("b");
            mErrorViewField.setAccessible(true);
            TextView errorView = (TextView) mErrorViewField.get(this);
            if (errorView != null) {
                // Set the new gravity
                // This will position the text to the RIGHT
                errorView.setGravity(Gravity.RIGHT);
                // Fix the layout
                // This will force the TextView to fill all available width
                LinearLayout.LayoutParams layout =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                // The MATCH_PARENT width gives the RIGHT text gravity room to act; a wrap-content
                // view would have no spare space to align within.
                layout.gravity = Gravity.END;
                errorView.setLayoutParams(layout);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
