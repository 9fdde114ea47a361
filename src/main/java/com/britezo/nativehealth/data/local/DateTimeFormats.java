/*
 * Shared timestamp pattern; Z stores the UTC offset but not the zone ID.
 */
package com.britezo.nativehealth.data.local;

import java.time.format.DateTimeFormatter;

public abstract class DateTimeFormats {

    static final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss Z");
}
