/*
 * Holds a calendar user-data payload that Gson fills by reflection from the numeric JSON keys in
 * the SerializedName annotations; callers read it only through the getters.
 */
package com.britezo.pregnancy.model;

import com.dordevan.doctorappointment.data.model.TrackData;

import com.google.gson.annotations.SerializedName;
import com.britezo.ovia.data.model.calendar.CalendarUserDataSections;
import com.britezo.ovia.domain.model.Data;

import java.util.List;

public class CalendarUserDataResponse {

    /**
     * Gson matches each field to the JSON key named here, not to the field name, so changing a key
     * breaks parsing.
     */
    @SerializedName("502")
    private List<TrackData> mMilestones;

    @SerializedName("506")
    private List<Data> mEntryImages;

    @SerializedName("501")
    private List<TrackData> mNotes;

    @SerializedName("1148")
    private CalendarUserDataSections mUserDataSections;

    @SerializedName("529")
    private List<TrackData> mDoctorAppointment;

    /**
     * Each getter returns the parsed value as stored, which stays null when its key was absent.
     */
    public List<TrackData> getDoctorAppointment() {
        return mDoctorAppointment;
    }

    public List<Data> getEntryImages() {
        return mEntryImages;
    }

    public List<TrackData> getMilestones() {
        return mMilestones;
    }

    public List<TrackData> getNotes() {
        return mNotes;
    }

    public CalendarUserDataSections getUserDataSections() {
        return mUserDataSections;
    }
}
