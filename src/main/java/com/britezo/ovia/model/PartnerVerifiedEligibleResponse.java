/*
 * Wraps one PartnerVerifiedEligible read from JSON key "245".
 */
package com.britezo.ovia.model;

import com.google.gson.annotations.SerializedName;

public class PartnerVerifiedEligibleResponse {
    @SerializedName(value = "245")
    public PartnerVerifiedEligible mPVE;
}
