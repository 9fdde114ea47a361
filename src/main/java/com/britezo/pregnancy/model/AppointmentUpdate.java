/*
 * Serializes one appointment into the JSON string of an update request. The reminder key, doctor
 * type key, note and an optional comma-joined list of tests go into a child object under numeric
 * string keys. That object is keyed by the appointment's formatted date-time and nested under
 * "529" inside "data". A JSONException is logged, and whatever was built up to that point is still
 * returned.
 */
package com.britezo.pregnancy.model;

import com.britezo.ovia.network.update.Updatable;

import java.time.format.DateTimeFormatter;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class AppointmentUpdate implements Updatable {

    private Appointment mAppointment;

    public AppointmentUpdate(Appointment appointment) {
        mAppointment = appointment;
    }

    @Override
    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            // the values are wrapped into a data record keyed by date
            JSONObject data = new JSONObject();

            JSONObject childData = new JSONObject();
            childData.put(String.valueOf(1), mAppointment.getReminderKey());
            childData.put(String.valueOf(2), mAppointment.getDoctorTypeKey());
            childData.put(String.valueOf(4), mAppointment.getNote());

            List<Integer> testsList = mAppointment.getTests();
            // Key "3" is written only when there is at least one test, so a null or empty list
            // leaves it out entirely.
            if (testsList != null && !testsList.isEmpty()) {
                StringBuilder tests = new StringBuilder();
                for (Integer test : testsList) {
                    tests.append(String.valueOf(test)).append(",");
                }
                // Each test is followed by a comma, so the last one is cut off: tests 5 and 12
                // build "5,12," and end up as "5,12".
                int len = tests.length();
                if (len > 1) {
                    tests.delete(len-1, len);
                }
                childData.put(String.valueOf(3), tests.toString());
            }

            JSONObject valuePairs = new JSONObject();
            // The date-time text, in the pattern "yyyy-MM-dd HH:mm:ss", is the only key of the
            // object that holds the child data.
            valuePairs.put(mAppointment.getCalendar().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), childData);

            data.put(String.valueOf(529), valuePairs);
            object.put("data", data);

        } catch (JSONException e) {
            // After the log, the method returns the object as far as it got, which can be "{}" if
            // the failure came before "data" was set.
            Timber.e(e);
        }
        return object.toString();
    }
}
