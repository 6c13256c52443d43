/*
 * Gives static helpers that turn counts of seconds or milliseconds into text. Every number is
 * formatted with Locale.ENGLISH digits.
 */
package com.telteren.core.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This <tt>TimeUtils</tt> class represents formatters for time
 *
 */
public class TimeUtils {

    public static String toMinutesString(long seconds) {

        // For example, 125 seconds gives "02", and 6000 seconds gives "100", because %02d only
        // pads and never truncates.
        long minutes = seconds / 60;
        return String.format(Locale.ENGLISH, "%02d", minutes);
    }

    public static String formatDuration(long startTime, long endTime) {

        if ((endTime > 0) && (startTime > 0)) {

            // abs makes the order of the two times irrelevant: start 100 and end 225 give 125,
            // which prints as "02m 05s". If either value is zero or negative, the result is "00m
            // 00s".
            long durationDiff = Math.abs(startTime - endTime);
            long minutes = durationDiff / 60;
            long seconds = durationDiff % 60;

            return String.format(Locale.ENGLISH, "%02dm %02ds", minutes, seconds);
        }
        return String.format(Locale.ENGLISH, "%02dm %02ds", 0, 0);
    }

    public static String formatTimestamp(long timestamp, String dateFormat) {

        if (timestamp > 0) {
            //convert seconds to milliseconds
            if (timestamp < 100000000000L) {

                // Values below 1e11 are taken as seconds and scaled to milliseconds, while larger
                // ones are used as milliseconds. For example, 1,600,000,000 becomes
                // 1,600,000,000,000.
                timestamp = timestamp * 1000;
            }
            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
            // format accepts a Number as milliseconds and renders it in the device's default time
            // zone. A zero or negative timestamp gives "".
            return dateFormatter.format(timestamp);
        }
        return "";
    }

    public static String formatTimestamp(String time, String dateFormat) {

        // Null, empty or non-numeric text stays 0, which formatTimestamp turns into "".
        long timestamp = 0;
        if (time != null && time.length() > 0) {

            try {
                timestamp = Long.parseLong(time);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return formatTimestamp(timestamp, dateFormat);
    }

    public static String toHoursMinutesString(long seconds) {

        // For example, 3725 seconds gives 1 hour and 2 minutes, printed as "01h 02m". Leftover
        // seconds are not printed.
        long minutes = (seconds % 3600) / 60;
        long hours = seconds / 3600;
        long remainingSeconds = seconds % 60;

        return String.format(Locale.ENGLISH, "%02dh %02dm", hours, minutes);
    }

    public static String formatUtcTimestamp(long timestamp, String dateFormat) {

        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The input is in seconds. The formatter uses the default time zone, so the text shows
        // local time for this instant.
        calendar.setTimeInMillis(timestamp * 1000);
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getDefault());
        return formatter.format(calendar.getTime());
    }

    public static long getEpochStartMillis() {

        Calendar calendar = Calendar.getInstance();
        // clear resets every field, so the set call below yields local midnight at the epoch
        // start. The result is minus the zone offset: -7,200,000 in a zone two hours ahead of UTC.
        calendar.clear();

        calendar.set(1970, 0, 1, 0, 0, 0);
        return calendar.getTimeInMillis();
    }

    public static long getElapsedSinceEpoch(long epochTill) {

        long epochStartMillis = getEpochStartMillis();

        // Subtracting that value adds the zone offset back. In a zone two hours ahead, 0 becomes
        // 7,200,000.
        epochTill = epochTill - epochStartMillis;

        return epochTill;
    }
}
