package com.telteren.bookingnormal.ui.model;

import java.io.Serializable;

/**
 * One week as the earning, trip-list and incentive screens show it: a display label and its
 * start and end in epoch seconds. Serializable so it can be passed as an intent extra.
 */
public class WeekRange implements Serializable {

    /**
     * The label is display text only; the two times, not the label, define the week.
     */
    private String label;
    /**
     * Epoch seconds, not milliseconds; compare only with timestamps in the same unit.
     */
    private long startTime;
    private long endTime;

    public WeekRange(String label, long startTime, long endTime) {
        this.label = label;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getLabel() {
        return label;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
