/*
 * Turns a loss date and an optional loss type into a JSON string, with both values nested in a
 * "data" object; callers set the type with setLossType before calling toJson.
 */
package com.britezo.pregnancy.model;

import com.britezo.ovia.data.network.DateJsonObject;
import com.britezo.ovia.utils.DateUtils;
import com.britezo.ovia.network.update.Updatable;

import timber.log.Timber;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportLossUpdate implements Updatable {

    private Calendar mLossDate;
    /**
     * -1 marks the type as unset, so it is left out of the JSON; passing -1 to setLossType has the
     * same effect.
     */
    private int mLossType;

    public ReportLossUpdate(Calendar lossDate) {
        mLossDate = lossDate;
        mLossType = -1;
    }

    public void setLossType(int type) {
        mLossType = type;
    }

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        JSONObject dataObject = new JSONObject();

        try {
            // 92: loss date metric, 258: loss type metric (sent only when set)
            dataObject.put(
                    String.valueOf(92),
                    new DateJsonObject(DateUtils.formatCalendar(mLossDate)));
            if (mLossType != -1) {
                dataObject.put(String.valueOf(258),
                        new DateJsonObject(mLossType));
            }

            jsonObject.put("data", dataObject);
        } catch (JSONException e) {
            // A JSONException is only logged, so the returned string may lack the "data" key.
            Timber.e(e);
        }


        return jsonObject.toString();
    }
}
