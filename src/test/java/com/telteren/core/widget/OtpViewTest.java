/*
 * Builds an OtpView with inputType number, attaches it to an activity and types "4719" one digit
 * at a time into whichever box has focus. The test passes only if each digit moves the focus on to
 * the next box. The BooleanCallback records every report: four calls, with the third false and the
 * fourth true. A DEL down/up in the last box must empty it, move the focus to the third box and
 * report false.
 */
package com.telteren.core.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;

import com.telteren.core.R;
import com.telteren.core.callback.BooleanCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Typing four digits walks the focus through the four boxes and tells the callback the code is
 * complete; backspace that empties a box moves the focus back to the one before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OtpViewTest {

    @Test
    public void fourDigitsCompleteTheCodeAndBackspaceMovesBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // inputType is given as an XML attribute, and the view must pass it on to its boxes; the
        // first box's input type checks this.
        OtpView otpView = new OtpView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.inputType, "number").build());
        activity.setContentView(otpView);
        // Idling runs any work posted while the view was attached, before the listener is set.
        shadowOf(Looper.getMainLooper()).idle();
        final List<Boolean> results = new ArrayList<>();
        otpView.setOtpListener(new BooleanCallback() {
            @Override
            public void onResult(boolean isTrue) {
                results.add(isTrue);
            }
        });
        EditText[] boxes = {
                (EditText) otpView.findViewById(R.id.otp_one_edit_text),
                (EditText) otpView.findViewById(R.id.otp_two_edit_text),
                (EditText) otpView.findViewById(R.id.otp_three_edit_text),
                (EditText) otpView.findViewById(R.id.otp_four_edit_text)};
        assertEquals(InputType.TYPE_CLASS_NUMBER, boxes[0].getInputType());

        boxes[0].requestFocus();
        for (char digit : "4719".toCharArray()) {
            // Each digit goes into the box that has focus at that moment, so a missed focus move
            // puts two digits in one box.
            EditText focused = (EditText) otpView.findFocus();
            focused.getText().append(digit);
        }
        assertEquals("4719", otpView.getOTP());
        assertTrue(boxes[3].hasFocus());
        // One report per digit. Only the fourth, with all boxes filled, is true.
        assertEquals(4, results.size());
        assertEquals(Boolean.FALSE, results.get(2));
        assertEquals(Boolean.TRUE, results.get(3));

        // backspace in the last box empties it and moves the focus to the third
        boxes[3].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        boxes[3].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals("", boxes[3].getText().toString());
        assertSame(boxes[2], otpView.findFocus());
        // getOTP joins the boxes in order, so the emptied fourth box leaves "471".
        assertEquals("471", otpView.getOTP());
        assertEquals(Boolean.FALSE, results.get(results.size() - 1));
    }
}
