/*
 * Shows the highlighted chart entry's Y value in a marker bubble, prefixed by a unit set
 * beforehand through setUnit, and places the marker centred above the touched point.
 */
package com.telteren.core.widget;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.telteren.core.R;

import java.text.MessageFormat;
import java.util.Locale;

public class ChartMarkerView extends MarkerView {
    private TextView markerText;
    private String unit;

    public ChartMarkerView(Context context) {
        super(context, R.layout.custom_marker_view);
        markerText = (TextView) findViewById(R.id.tvContent);

    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // With unit "$" and y 1234.5 the text is "$1,234.50"; the ENGLISH locale fixes comma
        // grouping and a dot decimal, and if setUnit was never called MessageFormat prints "null"
        // before the number.
        markerText.setText(MessageFormat.format("{0}{1}", unit, String.format(Locale.ENGLISH, "%,.2f", e.getY())));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the marker left by half its width and up by its full height, so its bottom centre
        // sits on the point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
