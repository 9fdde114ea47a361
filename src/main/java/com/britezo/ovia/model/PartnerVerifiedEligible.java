/*
 * Gson model with a title, text and integer value, read from matching JSON keys.
 */
package com.britezo.ovia.model;

import com.google.gson.annotations.SerializedName;

public class PartnerVerifiedEligible {
    @SerializedName(value = "title")
    public String mTitle;

    @SerializedName(value = "text")
    public String mText;

    @SerializedName(value = "value")
    public int mValue;
}
