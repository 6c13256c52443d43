/*
 * Stand-in for MPAndroidChart v3 (com.github.PhilJay:MPAndroidChart, served only by JitPack, not by
 * Maven Central): a labelled list of bars drawn in one colour.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {

    private final String label;
    private List<BarEntry> values;
    private int color = Color.rgb(140, 234, 255);
    private boolean drawValues = true;
    private boolean drawIcons = true;
    private float valueTextSize = 17f;
    private int valueTextColor = Color.BLACK;
    private float yMin, yMax, xMin, xMax;

    public BarDataSet(List<BarEntry> values, String label) {
        this.label = label;
        this.values = values == null ? new ArrayList<BarEntry>() : values;
        calcMinMax();
    }

    public void setValues(List<BarEntry> values) {
        this.values = values;
        calcMinMax();
    }

    /** Whether entry icons are drawn; the entries of this stand-in carry no icons. */
    public void setDrawIcons(boolean enabled) {
        this.drawIcons = enabled;
    }

    public boolean isDrawIconsEnabled() {
        return drawIcons;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return values.get(index);
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public void calcMinMax() {
        yMin = xMin = Float.MAX_VALUE;
        yMax = xMax = -Float.MAX_VALUE;
        for (BarEntry e : values) {
            yMin = Math.min(yMin, e.getY());
            yMax = Math.max(yMax, e.getY());
            xMin = Math.min(xMin, e.getX());
            xMax = Math.max(xMax, e.getX());
        }
    }

    @Override
    public float getYMin() {
        return yMin;
    }

    @Override
    public float getYMax() {
        return yMax;
    }

    @Override
    public float getXMin() {
        return xMin;
    }

    @Override
    public float getXMax() {
        return xMax;
    }

    @Override
    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    @Override
    public void setValueTextSize(float size) {
        // The size is kept in dp as given and only converted when the chart draws, whereas
        // MPAndroidChart converts it to pixels here.
        this.valueTextSize = size;
    }

    @Override
    public float getValueTextSize() {
        return valueTextSize;
    }

    @Override
    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    @Override
    public int getValueTextColor() {
        return valueTextColor;
    }
}
