package com.telteren.core.widget.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.telteren.core.R;

/**
 * Round progress ring placed in layouts (ratings, ride request); it draws a ring in the primary
 * colour that fits the view's bounds.
 */
public class CircleProgressView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        // 4 dp in pixels, e.g. 12 px at density 3.
        ringPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so the radius is pulled in by half the width to keep
        // the ring inside the view.
        float inset = ringPaint.getStrokeWidth() / 2;
        // E.g. a 100 by 60 px view with a 12 px stroke: 30 - 6 = 24 px radius.
        float radius = Math.min(getWidth(), getHeight()) / 2f - inset;
        // A view smaller than the stroke gives zero or less, and nothing is drawn.
        if (radius > 0) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, ringPaint);
        }
    }
}
