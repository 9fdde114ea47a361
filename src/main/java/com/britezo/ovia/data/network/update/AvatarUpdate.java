/*
 * Turns an avatar change into a JSON update string. One constructor records a new picture path and
 * the other marks the avatar for deletion; toJson then writes the matching shape under a numeric
 * key inside "data". hasImage and getImagePath expose the path so callers can tell whether a file
 * goes with the update, and the deletion form never has one.
 */
package com.britezo.ovia.data.network.update;

import android.text.TextUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import com.britezo.ovia.network.update.ImageUpdatable;

import time.DateHelper;

import timber.log.Timber;

public class AvatarUpdate implements ImageUpdatable {

    private String mPicturePath;
    private String mTimestamp;
    /**
     * Chooses which of the two JSON shapes toJson writes.
     */
    private boolean mDeletePicture;

    @Override
    public String getImagePath() {
        return mPicturePath;
    }

    @Override
    public boolean hasImage() {
        return !TextUtils.isEmpty(mPicturePath);
    }

    /**
     * Add new avatar
     */
    public AvatarUpdate(String picturePath, String timestamp) {
        mPicturePath = picturePath;
        mTimestamp = timestamp;
        mDeletePicture = false;
    }

    /**
     * Delete avatar
     */
    public AvatarUpdate(String timestamp) {
        mPicturePath = null;
        mTimestamp = timestamp;
        mDeletePicture = true;
    }

    @Override
    public String toJson() {
        JSONObject update = new JSONObject();
        JSONObject dataObj = new JSONObject();

        // An empty or null timestamp is replaced with the current time and kept in the field, so
        // later toJson calls reuse that same value.
        if (TextUtils.isEmpty(mTimestamp)) {
            mTimestamp = DateHelper.formatCalendarWith(Calendar.getInstance(), DateHelper.ISO_DATE_TIME_FORMAT);
        }

        try {
            // Example with timestamp T: a deletion yields {"data":{"1069":{"T":1}}}, and a new
            // picture at path P yields {"data":{"516":{"T":"P"}}}.
            if (mDeletePicture) {
                JSONObject imgObj = new JSONObject();
                imgObj.put(mTimestamp, 1);
                dataObj.put(String.valueOf(1069), imgObj);
            } else {
                JSONObject imgObj = new JSONObject();
                imgObj.put(mTimestamp, mPicturePath);
                dataObj.put(String.valueOf(516), imgObj);
            }

            update.put("data", dataObj);
        } catch (JSONException e) {
            // On a JSON error the exception is logged and whatever was built so far is returned,
            // at worst "{}".
            Timber.e(e);
        }
        return update.toString();
    }
}
