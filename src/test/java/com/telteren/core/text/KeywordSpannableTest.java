/*
 * Builds a KeywordSpannable over a fixed sentence with bold, colour and clickable spans on its
 * keyword. It checks that each span type occurs once and covers exactly the keyword's range. It
 * then sets the text on a laid-out TextView and passes down/up touches straight to the view's
 * movement method. A tap at the left edge must leave the listener untouched. A tap inside the
 * keyword must reach it with the keyword's text and a TextRange equal to its bounds.
 */
package com.telteren.core.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.telteren.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The searched keyword, and only it, gets the bold, colour and clickable spans; a tap on it
 * reaches the click listener with the keyword and its range.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeywordSpannableTest {

    private static final String TEXT = "By continuing you agree to the Terms of Use";
    private static final String KEYWORD = "Terms of Use";

    /**
     * Only the span listener sets these; null means no click reached it.
     */
    private CharSequence clickedText;
    private TextRange clickedRange;

    @Test
    public void keywordIsBoldColouredAndClickable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView textView = new TextView(activity);
        activity.setContentView(textView);

        KeywordSpannable spannable = KeywordSpannable.of(activity, TEXT)
                .search(KEYWORD)
                .bold()
                .applyColor(R.color.colorBlue)
                .applyClickable(textView, new SpanClickListener() {
                    @Override
                    public void onSpanClick(CharSequence sequence, TextRange range, Object data) {
                        clickedText = sequence;
                        clickedRange = range;
                    }
                });
        // "Terms of Use" starts at index 31 and ends at 43, which is also TEXT's length, so the
        // keyword closes the sentence.
        int start = TEXT.indexOf(KEYWORD), end = start + KEYWORD.length();

        StyleSpan[] bold = spannable.getSpans(0, spannable.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertRange(spannable, bold[0], start, end);

        ForegroundColorSpan[] colour = spannable.getSpans(0, spannable.length(), ForegroundColorSpan.class);
        assertEquals(1, colour.length);
        assertEquals(ContextCompat.getColor(activity, R.color.colorBlue), colour[0].getForegroundColor());
        assertRange(spannable, colour[0], start, end);

        ClickableSpan[] clickable = spannable.getSpans(0, spannable.length(), ClickableSpan.class);
        assertEquals(1, clickable.length);
        assertRange(spannable, clickable[0], start, end);
        // No clickable span lies in the text before the keyword, so a tap there has nothing to
        // hit.
        assertEquals(0, spannable.getSpans(0, start, ClickableSpan.class).length);

        // a tap (down, up) in the middle of the keyword goes through the text view's movement method
        textView.setText(spannable);
        shadowOf(Looper.getMainLooper()).idle();
        // measure then layout give the view a Layout; without them getLayout is null. The
        // 2000-pixel width is meant to keep the sentence on the first line, which the y value
        // below assumes.
        textView.measure(0, 0);
        textView.layout(0, 0, 2000, 200);
        Layout layout = textView.getLayout();
        // middle = (31 + 43) / 2 = 37, inside the keyword. The padding is added because Layout
        // coordinates exclude it, and the extra pixel puts x just past that character's left edge.
        int middle = (start + end) / 2;
        float x = textView.getTotalPaddingLeft() + layout.getPrimaryHorizontal(middle) + 1;
        float y = textView.getTotalPaddingTop() + (layout.getLineTop(0) + layout.getLineBottom(0)) / 2f;

        // x = 2 falls in "By", well before index 31, so clickedText must stay null.
        tap(textView, 2, y);
        assertNull("a tap outside the keyword does nothing", clickedText);
        tap(textView, x, y);
        assertNotNull(clickedText);
        assertEquals(KEYWORD, clickedText.toString());
        assertEquals(TextRange.create(start, end), clickedRange);
    }

    /**
     * The down and up share one down time, and the up comes 50 ms later, like a short tap.
     * getMovementMethod must be non-null here, or the call throws.
     */
    private static void tap(TextView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.getMovementMethod().onTouchEvent(view, (android.text.Spannable) view.getText(), down);
        view.getMovementMethod().onTouchEvent(view, (android.text.Spannable) view.getText(), up);
    }

    private static void assertRange(Spanned text, Object span, int start, int end) {
        assertEquals(start, text.getSpanStart(span));
        assertEquals(end, text.getSpanEnd(span));
    }
}
