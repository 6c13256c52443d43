/*
 * Pins the screen output of CurrencyFormatter and of the TimeUtils duration and timestamp helpers
 * with fixed inputs. The timestamp test sets the default zone to UTC and restores the saved zone
 * in finally, so later tests keep their own zone.
 */
package com.telteren.core.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.TimeZone;

/**
 * Money and time as the screens show them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FormattersTest {

    @Test
    public void currency() {
        // With rounding off, the result has grouping and at most two decimals: 1234.567 gives "$
        // 1,234.57", yet 12.50 gives "$ 12.5".
        assertEquals("$ 1,234.57", CurrencyFormatter.formatCurrency(false, 1234.567, "$"));
        assertEquals("$ 12.5", CurrencyFormatter.formatCurrency(false, 12.50, "$"));
        // With rounding on, the result is a whole number and halves go up: 2.5 gives 3 and 1234.5
        // gives "1,235".
        assertEquals("R 3", CurrencyFormatter.formatCurrency(true, 2.5, "R"));
        assertEquals("R 1,235", CurrencyFormatter.formatCurrency(true, 1234.5, "R"));
        // A null amount prints as zero in both modes: "0.00" unrounded and "0" rounded.
        assertEquals("$ 0.00", CurrencyFormatter.formatCurrency(false, null, "$"));
        assertEquals("$ 0", CurrencyFormatter.formatCurrency(true, null, "$"));
    }

    @Test
    public void durations() {
        assertEquals("02", TimeUtils.toMinutesString(125));
        // 1125 − 1000 = 125 s = 2 m 5 s, and swapping the arguments gives the same result. A start
        // of 0 gives all zeros.
        assertEquals("02m 05s", TimeUtils.formatDuration(1000, 1125));
        assertEquals("02m 05s", TimeUtils.formatDuration(1125, 1000));
        assertEquals("00m 00s", TimeUtils.formatDuration(0, 1125));
        // 3725 s = 1 h 2 m 5 s; the leftover seconds are dropped.
        assertEquals("01h 02m", TimeUtils.toHoursMinutesString(3725));
    }

    @Test
    public void timestamps() {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // seconds and milliseconds give the same moment: Tue 14 Nov 2023 22:13:20 UTC
            assertEquals("Tue, 14 Nov 23", TimeUtils.formatTimestamp(1700000000L, "EEE, dd MMM yy"));
            assertEquals("10:13 PM", TimeUtils.formatTimestamp(1700000000000L, "hh:mm aa"));
            // A numeric string is read like the number. Unparsable text and 0 both give "".
            assertEquals("10:13 PM", TimeUtils.formatTimestamp("1700000000", "hh:mm aa"));
            assertEquals("", TimeUtils.formatTimestamp("not a time", "hh:mm aa"));
            assertEquals("", TimeUtils.formatTimestamp(0L, "hh:mm aa"));
            assertEquals("Tue, Nov 14", TimeUtils.formatUtcTimestamp(1700000000L, "EEE, MMM dd"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
