/*
 * Pairs the systolic and diastolic TrackData rows of one reading, kept apart by subtype, and
 * exposes them as whole numbers.
 */
package com.britezo.pregnancy.model;

import com.dordevan.doctorappointment.data.model.TrackData;

import java.util.ArrayList;
import java.util.List;

public class BloodPressure extends TrackData {
    public static final int BLOOD_PRESSURE_SYSTOLIC = 1;
    public static final int BLOOD_PRESSURE_DIASTOLIC = 2;

    private TrackData mSystolic;
    private TrackData mDiastolic;

    public int getSystolicPressure() {
        // A missing row reads as 0, and the double value is truncated.
        return mSystolic == null ? 0 : mSystolic.getDoubleValue().intValue();
    }

    public int getDiastolicPressure() {
        return mDiastolic == null ? 0 : mDiastolic.getDoubleValue().intValue();
    }

    public BloodPressure(TrackData systolic, TrackData diastolic) {
        mSystolic = systolic;
        mDiastolic = diastolic;
    }

    public ArrayList<TrackData> getSourceList() {
        // Holds exactly two entries in systolic, diastolic order; either may be null.
        ArrayList<TrackData> originalList = new ArrayList<>(2);
        originalList.add(mSystolic);
        originalList.add(mDiastolic);
        return originalList;
    }

    public static BloodPressure wrap(List<TrackData> values) {

        TrackData systolic = null;
        TrackData diastolic = null;

        if (values.isEmpty()) {
            return new BloodPressure(null, null);
        }

        for (TrackData data : values) {
            // If several rows share a subtype, the last one wins; rows of other subtypes are
            // ignored.
            if (data.getSubtype() == BLOOD_PRESSURE_SYSTOLIC) {
                systolic = data;
            } else if (data.getSubtype() == BLOOD_PRESSURE_DIASTOLIC) {
                diastolic = data;
            }
        }

        return new BloodPressure(systolic, diastolic);
    }

    @Override
    public String getTextRepresentation() {
        // For example "120/80", or "0/0" when both rows are missing.
        return getSystolicPressure() + "/" + getDiastolicPressure();
    }
}
