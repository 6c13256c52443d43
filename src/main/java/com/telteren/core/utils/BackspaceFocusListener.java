/*
 * Moves focus back to a given earlier field when the delete key goes down in a field that is
 * already empty.
 */
package com.telteren.core.utils;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * This <tt>BackspaceFocusListener</tt> class represents
 * the field focus for backspace click
 *
 */
public class BackspaceFocusListener implements View.OnKeyListener {

    private final EditText previousField;

    public BackspaceFocusListener(EditText previousField) {

        this.previousField = previousField;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_DEL) {

            // Delete-key events other than ACTION_DOWN are consumed by returning true, so only the
            // down press can move focus.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            } else {
                if (Integer.valueOf(((EditText) v).getText().length()) < 1) {
                    previousField.requestFocus();
                }
            }
        }
        // Returning false lets the delete key still reach the field itself.
        return false;
    }
}
