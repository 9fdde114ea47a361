/*
 * Wraps a day's sleep entry as TrackData, taking the first record, or zero when there is none.
 */
package com.britezo.pregnancy.model;

import com.dordevan.doctorappointment.data.model.TrackData;

import java.util.List;

public class Sleep extends TrackData {

    public Sleep(TrackData trackData) {
        this(trackData.getDoubleValue());
    }

    public Sleep(double sleep) {
        value = sleep;
    }

    public static Sleep wrap(List<TrackData> trackDataList) {
        return trackDataList.isEmpty() ? new Sleep(0d) : new Sleep(trackDataList.get(0));
    }

    public double getSleepDuration() {
        // Drops the fraction, e.g. 7.5 gives 7.0, while getTextRepresentation shows the raw 7.5.
        return getDoubleValue().intValue();
    }

    @Override
    public String getTextRepresentation() {
        return String.valueOf(value);
    }
}
