/*
 * Inserts a delimiter into an EditText as typing reaches the configured positions. It adds the
 * delimiter when a character is typed just after a position where it is missing, and removes what
 * remains of a multi-character delimiter after one of its characters is deleted. beforeTextChanged
 * must run before onTextChanged, because onTextChanged compares the new length with the
 * previousText snapshot. All three callbacks are then passed on to an optional delegate watcher.
 */
package com.telteren.core.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * This <tt>DelimiterTextWatcher</tt> class represents required text formatter
 *
 */
public class DelimiterTextWatcher implements  TextWatcher {
    private String delimiter;
    /**
     * Positions count content characters only. The check for entry i subtracts the i delimiters
     * already in the text. The constructor clones the array, so later edits to the caller's array
     * have no effect here.
     */
    private int[] delimiterPositions;
    private TextWatcher delegate;
    private EditText editText;
    private CharSequence previousText;

    public DelimiterTextWatcher (final EditText editText, final String delimiter, TextWatcher delegate, int... delimiterPositions) {
        this(editText, delimiter, delimiterPositions);
        this.delegate = delegate;
    }

    public DelimiterTextWatcher (final EditText editText, final String delimiter, int... delimiterPositions) {

        this.editText = editText;
        this.delimiter = delimiter;
        this.delimiterPositions = delimiterPositions.clone();
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (this.delegate != null) {
            this.delegate.afterTextChanged(s);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        this.previousText = s.toString();

        if (this.delegate != null) {
            this.delegate.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        /** Check every delimiter position */
        for (int i=0; i<this.delimiterPositions.length; i++) {
            /** Check if a character was added that reaches a delimiter position */
            /** If so, append the delimiter */
            if (previousText.length() - (delimiter.length() * i) == delimiterPositions[i] - 1 &&
                    s.length() - (delimiter.length() * i) == delimiterPositions[i]) {
                // Example with "-" and positions {3, 6}: the text grows from "12" to "123", so the
                // lengths 2 and 3 match and "-" is appended, giving "123-". The break stops the
                // loop after the append, which fires the watchers again.
                editText.append(delimiter);
                break;
                /** Check when adding text after a delimiter character after moving cursor back */
            } else if (previousText.length() - (delimiter.length() * i) == delimiterPositions[i] &&
                    s.length() - (delimiter.length() * i) == delimiterPositions[i] + 1) {

                // Example with "-" at position 3, when the previous text "123" becomes "1234":
                // position is 3, deleteCount is min(4, 4) - 3 = 1, and substring(3, 4) is "4",
                // which is not "-". A "-" is therefore inserted before the last character, giving
                // "123-4".
                int position = delimiterPositions[i] + (delimiter.length() * i);
                int deleteCount = delimiter.length();
                deleteCount = Math.min(position + deleteCount, s.length()) - position;

                if (!editText.getText().toString().substring(position, position +deleteCount).equals(delimiter)) {
                    editText.getText().insert(s.length() - 1, delimiter);
                }

                break;
                /** Check when delimiter length is greater than 1 and a character of the delimiter was deleted */
            } else if (delimiter.length() > 1 &&
                    previousText.length() - (delimiter.length() * i) == delimiterPositions[i] + delimiter.length() &&
                    s.length() - (delimiter.length() * i) ==
                            delimiterPositions[i] + delimiter.length() - 1) {

                // Example with " / " at position 2, when "12 / " becomes "12 /": position is 2,
                // and deleteCount is min(5, 4) - 2 = 2. delete(2, 4) then leaves "12", removing
                // what was left of the delimiter.
                int position = delimiterPositions[i] + (delimiter.length() * i);
                int deleteCount = delimiter.length();
                deleteCount = Math.min(position + deleteCount, s.length()) - position;

                editText.getText().delete(position, position +deleteCount);

                break;
            }
        }

        // The delegate receives s after any insert or delete made above.
        if (this.delegate != null) {
            this.delegate.onTextChanged(s, start, before, count);
        }
    }
}
