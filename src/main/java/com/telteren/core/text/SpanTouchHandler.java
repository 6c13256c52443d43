/*
 * Movement method that turns touches on CallbackSpans into clicks and long presses. A down event
 * finds the span under the finger and highlights it with one shared RoundedBackgroundSpan plus a
 * selection. It also schedules a long-press check one second later. An up before then fires the
 * click. Otherwise the delayed task fires the highlight listener and clears the highlight. Press
 * state lives in pressedSpan and longPressed, so one instance tracks one press at a time.
 */
package com.telteren.core.text;

import android.os.Handler;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

class SpanTouchHandler extends LinkMovementMethod {


    private RoundedBackgroundSpan highlightSpan;
    private CallbackSpan pressedSpan;
    private Handler handler;
    private boolean longPressed;

    SpanTouchHandler(int textColor, int backgroundColor, int padding) {
        highlightSpan = new RoundedBackgroundSpan(textColor, backgroundColor, padding);
        // The Handler binds to the looper of the thread that builds this object, so the delayed
        // long-press task runs on that thread.
        handler = new Handler();
    }

    private CallbackSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        CallbackSpan clickSpan = null;
        // Converts view coordinates to layout coordinates by removing padding and adding scroll,
        // then maps them to a line and a character offset.
        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        CallbackSpan[] spans = buffer.getSpans(off, off, CallbackSpan.class);

        // Two spans at one offset, for example clickable applied twice to the same keyword, are
        // merged. The first keeps its own listeners and borrows any missing ones from the second.
        // Zero spans, or more than two, give null.
        if (spans.length == 2) {
            clickSpan = spans[0];
            CallbackSpan span2 = spans[1];

            clickSpan.setClickListener(clickSpan.getClickListener() != null ? clickSpan.getClickListener() : span2.getClickListener());
            clickSpan.setHighlightListener(clickSpan.getHighlightListener() != null ? clickSpan.getHighlightListener() : span2.getHighlightListener());
        } else if (spans.length == 1) {
            clickSpan = spans[0];
        }

        return clickSpan;
    }

    private void applyHighlight(Spannable spannable) {
        // Setting the same highlight span object again moves it, so only one range is highlighted
        // at a time.
        spannable.setSpan(highlightSpan, spannable.getSpanStart(pressedSpan), spannable.getSpanEnd(pressedSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Selection.setSelection(spannable, spannable.getSpanStart(pressedSpan), spannable.getSpanEnd(pressedSpan));
    }

    private void clearHighlight(Spannable spannable) {
        spannable.removeSpan(highlightSpan);
        Selection.removeSelection(spannable);
        pressedSpan = null;
    }


    @Override
    public boolean onTouchEvent(final TextView widget, final Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_CANCEL && handler != null)
            handler.removeCallbacksAndMessages(null);

        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = findSpan(widget, buffer, event);

            // long press after one second
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pressedSpan != null) {
                        pressedSpan.highlight(widget);
                        longPressed = true;
                        clearHighlight(buffer);
                    }
                }
            }, 1000);

            if (pressedSpan != null)
                applyHighlight(buffer);
        } else if (action != MotionEvent.ACTION_MOVE) {
            // Any other non-DOWN action ends the press: pending long-press work is dropped, the
            // pressed span, if any, is clicked only on UP without a long press, and is unhighlighted.
            if (handler != null)
                handler.removeCallbacksAndMessages(null);
            if (action == MotionEvent.ACTION_UP && !longPressed && pressedSpan != null)
                pressedSpan.onClick(widget);
            longPressed = false;
            if (pressedSpan != null)
                clearHighlight(buffer);
        }

        // Always consumes the event, so LinkMovementMethod's own touch handling never runs.
        return true;
    }


}
