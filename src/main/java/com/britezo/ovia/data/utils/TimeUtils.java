package com.britezo.ovia.data.utils;

import java.util.Locale;

import limits.ContractionLimits;

/**
 * Durations of the older tracker views (kick counter, contraction timer). Written for this build:
 * the first commit names the class but does not hold it.
 */
public final class TimeUtils {

    /** A contraction stops at ten minutes (ContractionLimits), in milliseconds. */
    public static final long MAX_CONTRACTION_DURATION = ContractionLimits.MAX_CONTRACTION_SECONDS * 1000L;

    /** A kick session runs at most two hours, in milliseconds. */
    public static final long MAX_KICK_SESSION_DURATION = 2 * 60 * 60 * 1000L;

    private TimeUtils() {
    }

    /**
     * "mm:ss", or "hh:mm:ss" from an hour on: 3,725,000 ms gives "01:02:05".
     */
    public static String formatDuration(long milliseconds) {
        long hours = milliseconds / 3_600_000;
        long minutes = milliseconds / 60_000 % 60;
        long seconds = milliseconds / 1000 % 60;
        return hours > 0
                ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
