/*
 * Holds an insurer form description read by Gson, mapping snake_case JSON keys onto fields that
 * are exposed through read-only getters.
 */
package com.britezo.ovia.model.enums;

import com.google.gson.annotations.SerializedName;

public class InsurerForm {

    /**
     * Keys missing from the JSON leave Java defaults: 0 for the ids, null for the strings and
     * false for the flag.
     */
    @SerializedName("insurance_id")
    int mInsurerId;

    @SerializedName("employer_id")
    int mEmployerId;

    @SerializedName("title")
    String mTitle;

    @SerializedName("intro_text")
    String mIntroText;

    @SerializedName("switch_text")
    String mSwitchText;

    @SerializedName("show_eligibility_form")
    boolean mShowEligibilityForm;

    public int getInsurerId() {
        return mInsurerId;
    }

    public int getEmployerId() {
        return mEmployerId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getIntroText() {
        return mIntroText;
    }

    public String getSwitchText() {
        return mSwitchText;
    }

    public boolean getShowEligibilityForm() {
        return mShowEligibilityForm;
    }
}
