/*
 * Builds the JSON body for deleting a logged entry, its image, or both, at one timestamp. Callers
 * set the delete flags before calling toJson. With neither flag set the body is {"data":{}}.
 */
package com.britezo.pregnancy.model;

import com.britezo.ovia.utils.DateUtils;
import com.britezo.ovia.network.update.Updatable;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class AddEntryDataDelete implements Updatable {


    public AddEntryDataDelete(int entryType, Calendar entryDateTime) {
        mEntryType = entryType;
        mDate = entryDateTime;
    }

    private int mEntryType;
    private Calendar mDate;
    private boolean mIsEntryDelete;
    private boolean mIsImageDelete;

    public void setEntryDelete(){
        mIsEntryDelete = true;
    }

    public void setImageDelete(){
        mIsImageDelete = true;
    }

    @Override
    public String toJson() {
        JSONObject entryJSON = new JSONObject();
        JSONObject eventLogItem = new JSONObject();
        String date = DateUtils.formatCalendar(mDate,
                "yyyy-MM-dd HH:mm:ss");
        try {
            String type = Integer.toString(mEntryType);
            // The entry delete maps the type to the date to 1. For example, type 501 gives
            // {"501":{"<date>":1}}.
            if(mIsEntryDelete) {
                eventLogItem.put(type,
                    new JSONObject().put(date, 1));
            }

            // The image delete goes under key "1067", nested as date, then entry type mapped to 1.
            // Setting both flags puts both keys into one body.
            if(mIsImageDelete) {
                JSONObject picJson = new JSONObject().put(type, 1);
                JSONObject dateJson = new JSONObject().put(date, picJson);
                eventLogItem.put("1067", dateJson);
            }

            entryJSON.put("data", eventLogItem);
        } catch (JSONException e) {
            Timber.e(e);
        }

        return entryJSON.toString();
    }
}
