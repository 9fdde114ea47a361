/*
 * Turns cache timestamps into text and back with the shared DateTimeFormats pattern, so stored
 * strings parse with the same layout.
 */
package com.britezo.nativehealth.data.local;

import java.time.ZonedDateTime;

abstract class DateTimeConverters {

    public static String formatDateTime(ZonedDateTime dateTime) {
        return dateTime.format(DateTimeFormats.formatter);
    }

    public static ZonedDateTime parseDateTime(String dateTime) {
        return ZonedDateTime.parse(dateTime, DateTimeFormats.formatter);
    }
}
