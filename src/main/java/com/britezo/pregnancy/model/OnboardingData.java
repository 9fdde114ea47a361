/*
 * Carries the answers collected during onboarding and turns them into one JSON body under the data
 * key. Text fields are sent only when non-empty, and height and weight only when non-zero. The
 * short constructor therefore yields a body with just the nickname, the two tracker values and the
 * pregnancy date. The tracker values are read from the application's user data when toJson runs,
 * not stored here, and the chosen DateType decides which key the date is sent under.
 */
package com.britezo.pregnancy.model;

import android.text.TextUtils;

import com.britezo.ovia.network.DateJsonObject;
import com.britezo.ovia.network.update.Updatable;
import com.britezo.ovia.utils.DateUtils;
import com.britezo.pregnancy.application.PregnancyApplication;

import java.io.Serializable;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class OnboardingData implements Updatable, Serializable {
    /**
     * Tells toJson how to read date: as a period start, a due date, or a conception date converted
     * to a period start.
     */
    public enum DateType {LAST_MENSTRUAL_PERIOD_DATE, DUE_DATE_ESTIMATED, DATE_OF_CONCEPTION};

    private String birthday;
    private String firstName;
    private String lastName;
    private String zipcode;
    private Calendar date;
    private float prePregnancyWeight;
    private float height;
    private String babyNickname;
    private DateType dateType;

    public OnboardingData(String birthday, String firstName, String lastName, String zipcode, DateType dateType, Calendar date, float prePregnancyWeight, float height, String babyNickname) {
        this.birthday = birthday;
        this.firstName = firstName;
        this.lastName = lastName;
        this.zipcode = zipcode;
        this.date = date;
        this.prePregnancyWeight = prePregnancyWeight;
        this.height = height;
        this.babyNickname = babyNickname;
        this.dateType = dateType;
    }

    public OnboardingData(String babyNickname, Calendar date, DateType dateType) {
        this.date = date;
        this.babyNickname = babyNickname;
        this.dateType = dateType;
    }

    @Override
    public String toJson() {
        JSONObject result = new JSONObject();

        try {
            JSONObject data = new JSONObject();
            if (!TextUtils.isEmpty(firstName)) {
                data.put(String.valueOf(69), new DateJsonObject(firstName));
            }

            if (!TextUtils.isEmpty(lastName)) {
                data.put(String.valueOf(70), new DateJsonObject(lastName));
            }

            if (!TextUtils.isEmpty(zipcode)) {
                data.put(String.valueOf(50), new DateJsonObject(zipcode));
            }

            if (!TextUtils.isEmpty(birthday)) {
                data.put(String.valueOf(38), new DateJsonObject(birthday));
            }


            // Zero is treated as not entered, so a height of 0 is never sent.
            if (height != 0f) {
                data.put("86", new DateJsonObject(height));
            }

            if (prePregnancyWeight != 0f) {
                data.put("85", new DateJsonObject(prePregnancyWeight));
            }

            data.put(String.valueOf(88), new DateJsonObject(babyNickname));
            // Read from the application singleton, so these reflect the user data at serialization
            // time, not at construction.
            data.put(String.valueOf(40), new DateJsonObject(PregnancyApplication.getInstance().getUserData().getPrimaryTracker().getValue()));
            data.put(String.valueOf(84), new DateJsonObject(PregnancyApplication.getInstance().getUserData().getSecondaryTracker().getValue()));

            // Period and conception dates both end up under key 81; only a due date uses 202.
            switch (dateType) {
                case LAST_MENSTRUAL_PERIOD_DATE:
                    data.put(String.valueOf(81), new DateJsonObject(DateUtils.formatCalendar(date))); break;

                case DUE_DATE_ESTIMATED:
                    data.put(String.valueOf(202), new DateJsonObject(DateUtils.formatCalendar(date))); break;

                case DATE_OF_CONCEPTION:
                    // last menstrual period is taken as two weeks before conception
                    Calendar c = Calendar.getInstance();
                    // Copied into a new Calendar so add does not change the stored date; e.g. a
                    // conception on the 20th gives a period date of the 6th of the same month.
                    c.setTime(date.getTime());
                    c.add(Calendar.DAY_OF_YEAR, -14);
                    data.put(String.valueOf(81), new DateJsonObject(DateUtils.formatCalendar(c))); break;
            }
            result.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result.toString();
    }
}
