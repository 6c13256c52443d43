/*
 * Clickable span that carries its spanned text, its TextRange and a data object. A click passes
 * these three to the click listener, and highlight passes them to the highlight listener, which
 * SpanTouchHandler calls on a long press. A null listener makes that event do nothing.
 */
package com.telteren.core.text;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class CallbackSpan extends ClickableSpan {

    private SpanHighlightListener highlightListener;
    private SpanClickListener clickListener;

    private CharSequence text;
    private Object data;
    private TextRange range;

    /**
     * Only reachable through the four-argument constructor, so the highlight listener stays null
     * until setHighlightListener is called.
     */
    private CallbackSpan(CharSequence text, Object data, TextRange range) {
        this.text = text;
        this.data = data;
        this.range = range;
    }


    CallbackSpan(CharSequence text, Object data, TextRange range, SpanClickListener clickListener) {
        this(text, data, range);
        this.clickListener = clickListener;
    }

    SpanClickListener getClickListener() {
        return clickListener;
    }

    void highlight(View widget) {
        if (highlightListener != null) {
            highlightListener.onSpanHighlight(text, range, data);
        }
    }

    /**
     * Replaces the payload after creation, so a later click or highlight reports the new value.
     */
    void setData(Object data) {
        this.data = data;
    }

    void setClickListener(SpanClickListener clickListener) {
        this.clickListener = clickListener;
    }

    void setHighlightListener(SpanHighlightListener highlightListener) {
        this.highlightListener = highlightListener;
    }

    SpanHighlightListener getHighlightListener() {
        return highlightListener;
    }

    @Override
    public void onClick(View widget) {
        if (clickListener != null) {
            clickListener.onSpanClick(text, range, data);
        }
    }

    /**
     * Leaving the paint untouched drops ClickableSpan's default underline and link color.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        // no link styling
    }
}
