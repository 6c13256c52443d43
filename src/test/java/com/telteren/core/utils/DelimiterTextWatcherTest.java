/*
 * Drives DelimiterTextWatcher on a plain EditText by appending or deleting one character at a
 * time, as a keyboard would, and checks the text after each step. The positions {4, 8, 12} are
 * digit counts after which a space goes in, so 16 digits read "4242 4242 4242 4242".
 */
package com.telteren.core.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.text.Editable;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The card number field (AddCardActivity: " " after every 4 digits) while typing and deleting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DelimiterTextWatcherTest {

    @Test
    public void groupsCardNumberWhileTypingAndDeleting() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        field.addTextChangedListener(new DelimiterTextWatcher(field, " ", new int[]{4, 8, 12}));

        type(field, "424");
        assertEquals("424", text(field));
        type(field, "2");
        // The space appears as soon as the fourth digit lands, before any fifth digit is typed.
        assertEquals("4242 ", text(field));
        type(field, "42424242424");
        assertEquals("4242 4242 4242 424", text(field));
        type(field, "2");
        assertEquals("4242 4242 4242 4242", text(field));

        // back to the second group, deleting its trailing space too
        backspace(field, 10);
        // 19 characters minus 10 leaves the first 9. This checks that the watcher adds no space
        // after the 8th digit while deleting.
        assertEquals("4242 4242", text(field));
        // the next digit brings the space back before it
        type(field, "9");
        assertEquals("4242 4242 9", text(field));
    }

    private static void type(EditText field, String digits) {
        // Appending each character on its own fires the watcher once per character.
        for (char c : digits.toCharArray()) {
            field.getText().append(c);
        }
    }

    private static void backspace(EditText field, int times) {
        for (int i = 0; i < times; i++) {
            Editable text = field.getText();
            text.delete(text.length() - 1, text.length());
        }
    }

    private static String text(EditText field) {
        return field.getText().toString();
    }
}
