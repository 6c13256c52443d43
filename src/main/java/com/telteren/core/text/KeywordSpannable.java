package com.telteren.core.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Helper to make a specific keyword in the content bold, colored and clickable
 */
public class KeywordSpannable extends SpannableString {

    private Context context;
    private ArrayList<TextRange> ranges = new ArrayList<>();
    /**
     * Optional data per keyword range, handed to click listeners; a missing entry yields null.
     */
    private ArrayMap<TextRange, Object> spanData = new ArrayMap<>();
    private int foregroundColor;
    private int textColor;
    private int backgroundColor;
    private int padding;
    private TextView clickTarget;
    private SpanClickListener clickListener;

    private KeywordSpannable(Context context, CharSequence text) {
        super(text);
        this.context = context;
    }

    /**
     * Initialize spannable with the content.
     */
    public static KeywordSpannable of(Context context, CharSequence text) {
        return new KeywordSpannable(context, text);
    }

    /**
     * Apply the bold on the keyword.
     *
     * @return self
     */
    public KeywordSpannable bold() {
        for (TextRange range : ranges) {
            StyleSpan span = new StyleSpan(Typeface.BOLD);
            this.setSpan(span, range.from, range.to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /**
     * Apply color on the specified keyword
     *
     * @param foregroundColor color of the keyword
     * @return self
     */
    public KeywordSpannable applyColor(int foregroundColor) {
        // Takes a colour resource id, not a colour value.
        this.foregroundColor = ContextCompat.getColor(context, foregroundColor);
        for (TextRange range : ranges) {
            ForegroundColorSpan span = new ForegroundColorSpan(this.foregroundColor);
            this.setSpan(span, range.from, range.to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }


    /**
     * Make the keyword clickable
     *
     * @return self
     */
    public KeywordSpannable applyClickable(TextView textView, SpanClickListener callback) {
        for (TextRange range : ranges) {
            CallbackSpan span = new CallbackSpan(this.subSequence(range.from, range.to), spanData.get(range), range, callback);
            this.setSpan(span, range.from, range.to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        installMovement(textView);
        return this;
    }

    /**
     * Sets the view and listener that clickable() uses for the keywords found after it.
     *
     * @return self
     */
    public KeywordSpannable setOnSpanClickListener(TextView textView, SpanClickListener callback) {
        this.clickTarget = textView;
        this.clickListener = callback;
        return this;
    }

    /**
     * Make the current keyword clickable with the view and listener set by
     * setOnSpanClickListener.
     *
     * @return self
     */
    public KeywordSpannable clickable() {
        return applyClickable(clickTarget, clickListener);
    }

    /**
     * Attach data to the current keyword; its click listener receives it.
     *
     * @return self
     */
    public KeywordSpannable tag(Object data) {
        for (TextRange range : ranges) {
            spanData.put(range, data);
            for (CallbackSpan span : getSpans(range.from, range.to, CallbackSpan.class)) {
                span.setData(data);
            }
        }
        return this;
    }

    /**
     * Search the specified keyword in the passed content.
     *
     * @return self
     */
    public KeywordSpannable search(String keyword) {
        // Only the first occurrence is recorded; a missing keyword leaves no ranges, so later
        // styling calls do nothing.
        ranges.clear();
        String content = this.toString();
        int startOfKeyword = content.indexOf(keyword);
        if (startOfKeyword >= 0) {
            TextRange range = TextRange.create(startOfKeyword, startOfKeyword + keyword.length());
            ranges.add(range);
        }
        return this;
    }

    /**
     * Install movement to make the keyword clickable
     */
    public void installMovement(TextView textView) {
        textView.setHighlightColor(Color.TRANSPARENT);
        // textColor, backgroundColor and padding are never assigned here, so the highlight uses
        // zeros and draws neither layer.
        textView.setMovementMethod(new SpanTouchHandler(textColor,backgroundColor,padding));
    }

    /**
     * Make the keyword open the given url when clicked
     */
    public KeywordSpannable linkify(final String url) {
        for (TextRange range : ranges) {
            CallbackSpan span = new CallbackSpan(this.subSequence(range.from, range.to), url, range, new SpanClickListener() {
                @Override
                public void onSpanClick(CharSequence sequence, TextRange range, Object data) {
                    UrlOpener.open(context, url);
                }


            });

            this.setSpan(span, range.from, range.to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
