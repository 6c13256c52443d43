/*
 * A four-box one-time code entry, built by inflating a layout into this LinearLayout and looking
 * up its four edit texts. The constructor reads styled attributes, sets the input type and an
 * optional preset code, then attaches one shared focus listener and one shared text watcher to
 * every box. The focus listener stores the box in currentEditText, which the watcher uses to move
 * focus right after a character is entered, hide the keyboard after the last box, or step left
 * when a box is emptied. After every edit the listener, if set, learns whether the combined text
 * of the four boxes is exactly four characters long.
 */
package com.telteren.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telteren.core.R;
import com.telteren.core.callback.BooleanCallback;

public class OtpView extends LinearLayout {
    /**
     * currentEditText is null until the first focus change and is then set on every focus change,
     * gained or lost, so it need not be the box that holds focus now.
     */
    private AppCompatEditText otpOneEditText, otpTwoEditText, otpThreeEditText, otpFourEditText, currentEditText;
    private BooleanCallback otpListener;


    public OtpView(Context context, AttributeSet attrs) {

        super(context, attrs);

        initViews(attrs);

    }

    /**
     * Joins the boxes left to right; empty boxes add nothing, so "1", "", "3", "" gives "13".
     */
    private String concatOtp() {
        return otpOneEditText.getText().toString() + otpTwoEditText.getText().toString() + otpThreeEditText.getText().toString() + otpFourEditText.getText().toString();
    }

    private void applyStyleAttributes(TypedArray typedArray) {
        int textColor = typedArray.getColor(R.styleable.OtpView_text_background_color, Color.TRANSPARENT);
        int textFocusedColor = typedArray.getColor(R.styleable.OtpView_text_background_color, Color.TRANSPARENT);

        setEditTextInputStyle(typedArray);
    }


    /**
     * Order matters: the layout is inflated into this view first, then the four boxes are looked
     * up, then styled, and the TypedArray is recycled only after styling has read from it.
     */
    private void initViews(AttributeSet attrs) {

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.OtpView);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.otpview_layout, this);


        otpOneEditText = (AppCompatEditText) findViewById(R.id.otp_one_edit_text);
        otpTwoEditText = (AppCompatEditText) findViewById(R.id.otp_two_edit_text);
        otpThreeEditText = (AppCompatEditText) findViewById(R.id.otp_three_edit_text);
        otpFourEditText = (AppCompatEditText) findViewById(R.id.otp_four_edit_text);
        applyStyleAttributes(typedArray);
        typedArray.recycle();
    }

    private void setupFocusListeners() {


        View.OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                currentEditText = (AppCompatEditText) v;
                // Puts the cursor after any existing character, so typing appends and backspace
                // removes it.
                currentEditText.setSelection(currentEditText.getText().length());
            }
        };

        otpOneEditText.setOnFocusChangeListener(onFocusChangeListener);
        otpTwoEditText.setOnFocusChangeListener(onFocusChangeListener);
        otpThreeEditText.setOnFocusChangeListener(onFocusChangeListener);
        otpFourEditText.setOnFocusChangeListener(onFocusChangeListener);
    }

    private void setupTextWatchers() {

        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

                // Edits made before any focus change, such as setOTP on a fresh view, skip the
                // focus moves but still report to the listener below.
                if (currentEditText == null) {
                    // No field has gained focus yet, so there is no field to move from.
                } else if (currentEditText.getText().length() >= 1 && currentEditText != otpFourEditText) {

                    // A non-empty box other than the last hands focus to the view found to its
                    // right.
                    currentEditText.focusSearch(View.FOCUS_RIGHT).requestFocus();
                } else if (currentEditText.getText().length() >= 1 && currentEditText == otpFourEditText) {
                    // Filling the last box hides the soft keyboard for this view's window instead
                    // of moving on.
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getWindowToken(), 0);
                    }
                } else if (currentEditText.getText().toString().length() <= 0 && currentEditText.getSelectionStart() <= 0) {
                    // An emptied box with the cursor at the start steps back to its left; the null
                    // check covers the case where no view lies further left.
                    View previous = currentEditText.focusSearch(View.FOCUS_LEFT);
                    if (previous != null) {
                        previous.requestFocus();
                    }
                }
                if (otpListener != null) {
                    // With boxes "1", "2", "3", "" the join is "123", length 3, so false is
                    // reported; typing "4" into the last box gives "1234" and reports true.
                    if (concatOtp().length() == 4) {
                        otpListener.onResult(true);
                    } else {
                        otpListener.onResult(false);
                    }

                }

            }
        };

        otpOneEditText.addTextChangedListener(textWatcher);
        otpTwoEditText.addTextChangedListener(textWatcher);
        otpThreeEditText.addTextChangedListener(textWatcher);
        otpFourEditText.addTextChangedListener(textWatcher);
    }


    private void setEditTextInputStyle(TypedArray typedArray) {

        // Defaults to TYPE_NULL when the attribute is absent; all four boxes share one type, and
        // setOTP later checks only the first box's type.
        int inputType = typedArray.getInt(R.styleable.OtpView_android_inputType, InputType.TYPE_NULL);
        otpOneEditText.setInputType(inputType);
        otpTwoEditText.setInputType(inputType);
        otpThreeEditText.setInputType(inputType);
        otpFourEditText.setInputType(inputType);
        String otp = typedArray.getString(R.styleable.OtpView_otp);
        // A preset code is used only when it is exactly four characters, one per box; otherwise
        // the boxes keep the text from the layout.
        if (!TextUtils.isEmpty(otp) && otp.length()==4) {
            otpOneEditText.setText(String.valueOf(otp.charAt(0)));
            otpTwoEditText.setText(String.valueOf(otp.charAt(1)));
            otpThreeEditText.setText(String.valueOf(otp.charAt(2)));
            otpFourEditText.setText(String.valueOf(otp.charAt(3)));
        }

        // Listeners are attached after the preset text is set, so filling the boxes here fires no
        // watcher and no listener call.
        setupFocusListeners();
        setupTextWatchers();

    }

    /**
     * Returns the box last seen by the focus listener, or null if no focus change has happened
     * yet.
     */
    public EditText getCurrentFoucusedEditText() {

        return currentEditText;
    }

    public String getOTP() {
        return concatOtp();
    }

    public void setOTP(String otp) {
        // Rejects any string not exactly four characters long; a null otp throws at the length
        // call.
        if (otp.length() != 4) {
            Log.e("OTPView", "Invalid otp param");
            return;
        }
        // The digits-only check runs only when the first box's type equals TYPE_CLASS_NUMBER
        // exactly; a number type combined with other flags skips it.
        if (otpOneEditText.getInputType() == InputType.TYPE_CLASS_NUMBER && !otp.matches("[0-9]+")) {
            Log.e("OTPView", "OTP doesn't match INPUT TYPE");
            return;
        }
        // Each setText fires the shared watcher, which reports after every box; the fourth call
        // leaves one character in each box, so the last report is true, while focus moves follow
        // currentEditText rather than the box being set.
        otpOneEditText.setText(String.valueOf(otp.charAt(0)));
        otpTwoEditText.setText(String.valueOf(otp.charAt(1)));
        otpThreeEditText.setText(String.valueOf(otp.charAt(2)));
        otpFourEditText.setText(String.valueOf(otp.charAt(3)));
    }

    /**
     * The listener is only called from the text watcher, so it hears about edits made after it is
     * set, not the current contents.
     */
    public void setOtpListener(BooleanCallback otpListener) {
        this.otpListener = otpListener;
    }
}
