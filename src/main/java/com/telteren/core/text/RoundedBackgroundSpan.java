/*
 * Replacement span that paints its text over a rounded rectangle; SpanTouchHandler lays one over a
 * pressed span to show the press.
 */
package com.telteren.core.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

class RoundedBackgroundSpan extends ReplacementSpan {
    private int backgroundColor;
    private int textColor;

    private int padding = 0;
    RoundedBackgroundSpan(int textColor, int backgroundColor, int padding) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.padding = padding;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        // An x of 0 marks a span at the line's left edge. There the box starts at x, reaches
        // 2*padding past the text, and the text shifts right by padding. Elsewhere the box starts
        // padding left of x.
        boolean isStart = x == 0;

        if (backgroundColor != 0) {

            // One density-independent pixel, rounded: at density 2.0, (int)(2.0 + 0.5) = 2, used
            // to inset the box's top and bottom.
            int textPadding = (int) (1 * ((TextPaint) paint).density + 0.5f);

            RectF rect = new RectF(
                    (int) (isStart ? x : x - padding),
                    (int) (bottom - paint.getFontSpacing() - paint.descent()) + 2 * textPadding,
                    (int) (isStart ? x + paint.measureText(text.subSequence(start, end).toString()) + 2 * padding : x + paint.measureText(text.subSequence(start, end).toString()) + padding),
                    bottom - textPadding);

            paint.setColor(backgroundColor);
            canvas.drawRoundRect(rect, padding, padding, paint);
        }
        // A zero color skips that layer, so with textColor 0 the text itself is not drawn.
        if (textColor != 0) {
            float tempX = isStart ? x + padding : x;
            paint.setColor(textColor);
            canvas.drawText(text, start, end, tempX, y, paint);
        }

    }

    /**
     * Reports only the measured text width, without padding, matching the width of the plain text.
     */
    @Override
    public int getSize(Paint paint, CharSequence sequence, int i, int i1, Paint.FontMetricsInt fontMetricsInt) {
        return (int) paint.measureText(sequence.subSequence(i, i1).toString());
    }


}
