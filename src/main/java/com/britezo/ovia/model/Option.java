/*
 * A Gson-filled answer option with a numeric id, display text and an explanation.
 */
package com.britezo.ovia.model;

import com.google.gson.annotations.SerializedName;

public class Option {

    @SerializedName(value = "option_id")
    private int optionId;

    @SerializedName(value = "option_text")
    private String optionText;

    /**
     * Has no SerializedName, so Gson maps it from the JSON key "explanation".
     */
    private String explanation;

    /**
     * The empty constructor lets Gson create instances before filling fields.
     */
    public Option() {
    }

    public int getOptionId() {
        return optionId;
    }

    public String getOptionText() {
        return optionText;
    }

    public String getExplanation() {
        return explanation;
    }
}
