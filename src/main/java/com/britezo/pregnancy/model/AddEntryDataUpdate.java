/*
 * Builds the JSON body that saves a comment and/or a picture path for a logged entry at a given
 * time. Comments are written only for entry types 501 and 502. A picture path is added for any
 * type when it is non-empty.
 */
package com.britezo.pregnancy.model;

import android.text.TextUtils;

import com.britezo.ovia.utils.DateUtils;
import com.britezo.ovia.network.update.Updatable;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class AddEntryDataUpdate implements Updatable {

    private String mComment;
    private int mEntryTagId;
    private int mEntryType;
    private String mPicturePath;
    private Calendar mDate;

    public AddEntryDataUpdate(int mentryType, int entryTag, String comment, String picturePath, Calendar date) {
        mEntryType = mentryType;
        mEntryTagId = entryTag;
        mComment = comment;
        mPicturePath = picturePath;
        mDate = date;
    }

    public String getPicturePath(){
        return mPicturePath;
    }

    /**
     * toJson reads the current value, so a path set after construction is included.
     */
    public void setPicturePath(String picturePath){
        mPicturePath = picturePath;
    }

    @Override
    public String toJson(){
        JSONObject entryJSON = new JSONObject();
        JSONObject eventLogItem = new JSONObject();
        String date = DateUtils.formatCalendar(mDate,
                "yyyy-MM-dd HH:mm:ss");
        try{
            // For example, type 501, tag 7 and comment "hi" give {"501":{"<date>":{"7":"hi"}}}.
            // Other types skip the comment entirely.
            if(mEntryType == 501 || mEntryType == 502) {
                JSONObject entryJSONData = new JSONObject();
                entryJSONData.put(Integer.toString(mEntryTagId), mComment);
                JSONObject dateJson = new JSONObject();
                dateJson.put(date, entryJSONData);
                eventLogItem.put(Integer.toString(mEntryType), dateJson);
            }

            // The picture goes under key "1142", nested as date, then entry type mapped to path. A
            // type 501 entry with both a comment and a picture therefore yields two top-level
            // keys. A null or empty path adds nothing.
            if (!TextUtils.isEmpty(mPicturePath)) {
                JSONObject picJsonForTypeTag = new JSONObject();
                picJsonForTypeTag.put(Integer.toString(mEntryType), mPicturePath);
                JSONObject dateJson = new JSONObject();
                dateJson.put(date, picJsonForTypeTag);
                eventLogItem.put("1142", dateJson);
            }

            entryJSON.put("data", eventLogItem);
        } catch (JSONException e) {
           Timber.e(e);
        }

        return entryJSON.toString();
    }




}
