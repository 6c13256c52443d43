/*
 * Clears a TextInputLayout's validation error as the user types, and can blank a dependent field
 * that does not have focus. The constructor stores only the watched AppCompatEditText and its
 * layout, and onTextChanged reads that field's current text instead of the CharSequence passed to
 * it. The other two callbacks do nothing.
 */
package com.telteren.core.utils;

import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class TextWatcherAdapter implements TextWatcher {

    private EditText firstEditText;
    private AppCompatEditText secondEditText;
    private TextInputLayout firstLayout;
    private TextInputLayout secondLayout;
    private EditText firstDependentEditText;
    private AppCompatEditText secondDependentEditText;

    public TextWatcherAdapter(AppCompatEditText aSecondEditText,
                              TextInputLayout aSecondEditTextLayout) {
        this.secondEditText = aSecondEditText;
        this.secondLayout = aSecondEditTextLayout;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (this.firstEditText != null) {
            if (!this.firstEditText.getText().toString().isEmpty()) {
                this.secondLayout.setError(null);
                this.secondLayout.setErrorEnabled(false);
            }
            if (this.firstDependentEditText != null && !this.firstDependentEditText.hasFocus()) {
                this.firstDependentEditText.setText("");
            }
        }
        if (this.secondEditText != null) {
            // The error clears only once the field holds text; emptying it again does not bring
            // the error back, so whoever set it must set it again.
            if (!this.secondEditText.getText().toString().isEmpty()) {
                this.secondLayout.setError(null);
                this.secondLayout.setErrorEnabled(false);
            }
            // A focused dependent field is left alone, so text the user is typing there is not
            // wiped.
            if (this.secondDependentEditText != null && !this.secondDependentEditText.hasFocus()) {
                this.secondDependentEditText.setText("");
            }
        }

        if (this.firstLayout != null) {
            this.firstLayout.setError(null);
            this.firstLayout.setErrorEnabled(false);
        }
    }
}
