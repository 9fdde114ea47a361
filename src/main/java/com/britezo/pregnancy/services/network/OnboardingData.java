/*
 * Holds a user's profile entries (name, birthday, height, pre-pregnancy weight, baby nickname and
 * one pregnancy date) and serialises them into a request body. That body is a data object mapping
 * numeric property codes to date-keyed values built with DateJsonObject. Besides its own fields,
 * toJson reads the weight and height unit codes from the application configuration, so
 * PregnancyApplication must be available first. Only one date property is written, chosen by
 * dateType.
 */
package com.britezo.pregnancy.services.network;

import com.britezo.pregnancy.application.PregnancyApplication;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OnboardingData
        implements Serializable {

    private String birthday;
    private String firstName;
    private String date;
    private float prePregnancyWeight;
    private float height;

    private String babyNickname;

    /**
     * Tells toJson which of three property codes receives date. It must not be null, since
     * switching on a null enum throws NullPointerException.
     */
    private DateType dateType;

    public OnboardingData(String birthday, String firsName, DateType dateType, String date,
            float prePregnancyWeight, float height, String babyNickname) {
        this.birthday = birthday;
        this.firstName = firsName;
        this.date = date;
        this.prePregnancyWeight = prePregnancyWeight;
        this.height = height;
        this.babyNickname = babyNickname;
        this.dateType = dateType;
    }

    /**
     * The result is {"data":{...}}. If any put fails, the trace is printed and the returned object
     * lacks data.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            JSONObject dataObject = new JSONObject();
            dataObject.put("69",
                    new DateJsonObject(firstName));
            dataObject.put("38",
                    new DateJsonObject(birthday));
            dataObject.put("86",
                    new DateJsonObject(height));
            dataObject.put("85",
                    new DateJsonObject(prePregnancyWeight));
            dataObject.put("88",
                    new DateJsonObject(babyNickname));
            // Unit codes come from the configuration at the moment toJson runs, not from this
            // object.
            dataObject.put("40",
                    new DateJsonObject(PregnancyApplication.getInstance()
                            .getConfiguration()
                            .getWeightUnits()
                            .getValue()));
            dataObject.put("84",
                    new DateJsonObject(PregnancyApplication.getInstance()
                            .getConfiguration()
                            .getHeightUnits()
                            .getValue()));

            // For example, LAST_MENSTRUAL_PERIOD_DATE stores date under 81 and leaves 82 and 83
            // absent.
            switch (dateType) {
                case LAST_MENSTRUAL_PERIOD_DATE:
                    dataObject.put("81",
                            new DateJsonObject(date));
                    break;
                case DUE_DATE_ESTIMATED:
                    dataObject.put("82",
                            new DateJsonObject(date));
                    break;
                case DATE_OF_CONCEPTION:
                    dataObject.put("83",
                            new DateJsonObject(date));
                    break;
            }

            jsonObject.put("data",
                    dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public enum DateType {
        LAST_MENSTRUAL_PERIOD_DATE,
        DUE_DATE_ESTIMATED,
        DATE_OF_CONCEPTION
    }
}
