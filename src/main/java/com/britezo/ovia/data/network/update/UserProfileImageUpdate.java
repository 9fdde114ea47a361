/*
 * Turns a profile image change into a JSON string nested as data, then endpoint number, then
 * timestamp, then image path. The caller picks the endpoint, and the path is exposed so callers
 * can tell whether an image file goes with the update.
 */
package com.britezo.ovia.data.network.update;

import android.text.TextUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import com.britezo.ovia.network.update.ImageUpdatable;

import time.DateHelper;

import timber.log.Timber;

public class UserProfileImageUpdate implements ImageUpdatable {

    private String timestamp;
    private String imagePath;
    private int endPoint;

    public UserProfileImageUpdate(int endPoint, String imagePath, String timestamp) {
        this.endPoint = endPoint;
        this.imagePath = imagePath;
        this.timestamp = timestamp;
    }

    @Override
    public String getImagePath() {
        return imagePath;
    }

    @Override
    public boolean hasImage() {
        return !TextUtils.isEmpty(imagePath);
    }

    @Override
    public String toJson() {
        JSONObject update = new JSONObject();
        JSONObject dataObj = new JSONObject();

        // A missing timestamp gets the current time, which is stored back in the field so repeated
        // toJson calls agree.
        if (TextUtils.isEmpty(timestamp)) {
            timestamp = DateHelper.formatCalendarWith(Calendar.getInstance(), DateHelper.ISO_DATE_TIME_FORMAT);
        }

        try {
            JSONObject imgObj = new JSONObject();
            // A null path removes the entry, leaving an empty object under the endpoint key.
            imgObj.put(timestamp, imagePath);
            dataObj.put(String.valueOf(endPoint), imgObj);
            update.put("data", dataObj);
        } catch (JSONException e) {
            Timber.e(e);
        }
        return update.toString();
    }
}
