/*
 * Serializes a reported miscarriage date, formatted by DateUtils, as the single entry under key 92
 * in the data object.
 */
package com.britezo.pregnancy.model;

import com.britezo.ovia.data.network.DateJsonObject;
import com.britezo.ovia.network.update.Updatable;
import com.britezo.ovia.utils.DateUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportMiscarriageUpdate implements Updatable {
    /**
     * Stored as given and formatted only when toJson runs, so changes to this Calendar before then
     * are included.
     */
    private Calendar mMiscarriageDate;

    public ReportMiscarriageUpdate(Calendar miscarriageDate) {
        mMiscarriageDate = miscarriageDate;
    }

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonData  = new JSONObject();
        try {
            jsonData.put(String.valueOf(92),
                    new DateJsonObject(DateUtils.formatCalendar(mMiscarriageDate)));
            jsonObject.put("data", jsonData);
        } catch (JSONException e) {
            // On failure only the stack trace is printed, and the result is "{}".
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
