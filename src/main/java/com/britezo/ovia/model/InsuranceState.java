/*
 * A serializable record of an insurer and an employer, each given as a numeric id or as free text,
 * plus a state string.
 */
package com.britezo.ovia.model;

import android.text.TextUtils;

import java.io.Serializable;

public class InsuranceState implements Serializable{

    public int insuranceId;
    public String insuranceOther;
    public int employerId;
    public String employerOther;
    public String insuranceState;

    @Override
    public String toString() {
        // An empty record prints a fixed text instead of its fields.
        if (!exists()) {
            return "Does not exist";
        }
        // A positive id is printed in place of the text, so with insuranceId 12 and insuranceOther
        // "X" the output shows 12; with id 0 it shows "X".
        return "Insurance {" +
                insuranceState + " : " +
                (insuranceId > 0 ? insuranceId : insuranceOther) + " : " +
                (employerId > 0 ? employerId : employerOther) +
                " }";
    }

    /**
     * The record exists when it has an insurer id or insurer text; employer fields play no part.
     */
    public boolean exists() {
        return insuranceId != 0 || !TextUtils.isEmpty(insuranceOther);
    }
}
