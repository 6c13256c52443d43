/*
 * Stand-in for MPAndroidChart v3 (com.github.PhilJay:MPAndroidChart, served only by JitPack, not by
 * Maven Central): a bar chart view. It draws the bars of its data sets between the axes, with axis
 * labels, grid lines and legend, and a tap selects the nearest bar (a second tap on it clears the
 * selection), tells the listener and shows the marker above it. No zooming or animation.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BarChart extends Chart<BarData> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawBarShadow = false;
    private boolean drawValueAboveBar = true;
    private boolean drawGridBackground = false;
    private boolean pinchZoom = false;
    private boolean scaleEnabled = true;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private float xMin, xMax, yMin, yMax;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        this.drawValueAboveBar = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
            float half = mData.getBarWidth() / 2f;
            xMin = mData.getXMin() - half;
            xMax = mData.getXMax() + half;
            yMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : Math.min(0f, mData.getYMin());
            float top = Math.max(mData.getYMax(), yMin);
            yMax = top + (top - yMin) * axisLeft.getSpaceTop() / 100f;
            if (yMax <= yMin) yMax = yMin + 1f;
        }
        invalidate();
    }

    private float px(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    private float py(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    /** Label positions for an axis over [min, max]: forced (evenly spread) or rounded steps. */
    private static List<Float> labels(AxisBase axis, float min, float max) {
        List<Float> result = new ArrayList<>();
        int count = axis.getLabelCount();
        if (axis.isForceLabelsEnabled()) {
            float step = (max - min) / (count - 1);
            for (int i = 0; i < count; i++) result.add(min + i * step);
            return result;
        }
        double raw = (max - min) / count;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = Math.ceil(raw / magnitude) * magnitude;
        if (axis.getGranularity() > 0 && step < axis.getGranularity()) step = axis.getGranularity();
        for (double v = Math.ceil(min / step) * step; v <= max + 1e-6; v += step) result.add((float) v);
        return result;
    }

    private void textStyle(AxisBase component) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(component.getTextColor());
        paint.setTypeface(component.getTypeface());
        paint.setTextSize(dp(component.getTextSizeDp()));
    }

    private void layoutContent() {
        float text = dp(10f) + dp(6f);
        float left = getPaddingLeft() + dp(4f), right = getWidth() - getPaddingRight() - dp(4f);
        float top = getPaddingTop() + dp(4f), bottom = getHeight() - getPaddingBottom() - dp(4f);
        if (legend.isEnabled()) bottom -= text;
        if (xAxis.isEnabled()) {
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) bottom -= text; else top += text;
        }
        if (axisLeft.isEnabled() && axisLeft.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) left += dp(32f);
        if (axisRight.isEnabled() && axisRight.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) right -= dp(32f);
        content.set(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(dp(12f));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        layoutContent();
        if (content.width() <= 0 || content.height() <= 0) return;
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, axisLeft, true);
        drawYAxis(canvas, axisRight, false);
        drawXAxis(canvas);
        drawBars(canvas);
        // The description component is never drawn here, whereas MPAndroidChart draws its text in
        // a corner of the chart while it is enabled.
        drawLegend(canvas);
        if (highlighted != null && marker != null) {
            float barTop = py(Math.max(highlighted.getY(), yMin));
            marker.draw(canvas, px(highlighted.getX()), barTop);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) return;
        for (float value : labels(axis, yMin, yMax)) {
            float y = py(value);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            textStyle(axis);
            boolean outside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
            paint.setTextAlign(left == outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = left ? content.left + (outside ? -dp(4f) : dp(4f)) : content.right + (outside ? dp(4f) : -dp(4f));
            canvas.drawText(axis.getValueFormatter().getFormattedValue(value, axis), x, y + dp(3f), paint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) return;
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        for (float value : labels(xAxis, xMin, xMax)) {
            if (value < mData.getXMin() - 1e-3f || value > mData.getXMax() + 1e-3f) continue;
            float x = px(value);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            textStyle(xAxis);
            paint.setTextAlign(Paint.Align.CENTER);
            float y = bottom ? content.bottom + dp(13f) : content.top - dp(5f);
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(value, xAxis), x, y, paint);
        }
    }

    private void drawBars(Canvas canvas) {
        float half = mData.getBarWidth() / 2f;
        int total = 0;
        for (int s = 0; s < mData.getDataSetCount(); s++) total += mData.getDataSetByIndex(s).getEntryCount();
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = px(e.getX() - half), right = px(e.getX() + half);
                if (drawBarShadow) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, content.top, right, content.bottom, paint);
                }
                float base = py(Math.max(0f, yMin)), top = py(e.getY());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                canvas.drawRect(left, Math.min(base, top), right, Math.max(base, top), paint);
                if (set.isDrawValuesEnabled() && total <= maxVisibleCount) {
                    paint.setColor(set.getValueTextColor());
                    paint.setTypeface(null);
                    paint.setTextSize(dp(set.getValueTextSize()) / 2f);
                    paint.setTextAlign(Paint.Align.CENTER);
                    float y = drawValueAboveBar ? top - dp(4f) : top + paint.getTextSize() + dp(2f);
                    // Values are always written with one decimal in Locale.US, whereas
                    // MPAndroidChart formats them through the data set's value formatter.
                    canvas.drawText(String.format(Locale.US, "%.1f", e.getY()), (left + right) / 2f, y, paint);
                }
            }
        }
    }

    private void drawLegend(Canvas canvas) {
        if (!legend.isEnabled()) return;
        float x = content.left, y = getHeight() - getPaddingBottom() - dp(6f);
        paint.setTextSize(dp(legend.getTextSizeDp()));
        paint.setTypeface(legend.getTypeface());
        paint.setTextAlign(Paint.Align.LEFT);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor());
            canvas.drawRect(x, y - dp(8f), x + dp(8f), y, paint);
            paint.setColor(legend.getTextColor());
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x + dp(12f), y, paint);
            x += dp(24f) + paint.measureText(label);
        }
    }

    /** The value nearest to the tapped x position, or null outside the bars' area. */
    private Highlight highlightAt(float touchX, float touchY) {
        layoutContent();
        if (mData == null || !content.contains(touchX, touchY)) return null;
        float xValue = xMin + (touchX - content.left) / content.width() * (xMax - xMin);
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float distance = Math.abs(e.getX() - xValue);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return best;
    }

    private BarEntry entryFor(Highlight h) {
        IBarDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == h.getX()) return set.getEntryForIndex(i);
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null) return false;
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        Highlight h = highlightAt(event.getX(), event.getY());
        boolean same = h != null && highlighted != null && h.getX() == highlighted.getX()
                && h.getDataSetIndex() == highlighted.getDataSetIndex();
        if (h == null || same) {
            highlighted = null;
            if (selectionListener != null) selectionListener.onNothingSelected();
        } else {
            highlighted = h;
            BarEntry e = entryFor(h);
            if (marker != null) marker.refreshContent(e, h);
            if (selectionListener != null) selectionListener.onValueSelected(e, h);
        }
        invalidate();
        performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
