/*
 * Gson model holding the list of insurer forms found under JSON key "1146".
 */
package com.britezo.ovia.model;

import com.google.gson.annotations.SerializedName;
import com.britezo.ovia.model.enums.InsurerForm;

import java.util.List;

public class ResponseInsurersForms {

    @SerializedName(value = "1146")
    private List<InsurerForm> mForms;

    /**
     * Returns null when the key was absent from the response.
     */
    public List<InsurerForm> getForms() {
        return mForms;
    }
}
