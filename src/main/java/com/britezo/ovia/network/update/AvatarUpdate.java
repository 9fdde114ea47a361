/*
 * Produces the JSON body that either sets or removes the avatar, and through ImageUpdatable
 * exposes the picture path for the image upload. The one-argument constructor marks a removal and
 * the two-argument one an upload. toJson then places a timestamp-keyed entry under one of two
 * numeric keys.
 */
package com.britezo.ovia.network.update;

import android.text.TextUtils;
import android.util.Log;

import com.britezo.ovia.utils.DateUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AvatarUpdate implements ImageUpdatable {

    private String mPicturePath = null;
    private String mTimestamp;
    private boolean mDeletePicture = false;

    public AvatarUpdate(String timestamp) {
        mTimestamp = timestamp;
        mDeletePicture = true;
    }

    public AvatarUpdate(String picturePath, String timestamp) {
        mPicturePath = picturePath;
        mTimestamp = timestamp;
        mDeletePicture = false;

        Log.e("AVATAR_UPDATE", mPicturePath);
    }

    @Override
    public String toJson() {
        JSONObject result = new JSONObject();
        JSONObject data = new JSONObject();

        // A missing timestamp is filled with the current time and stored back in the field, so
        // later calls reuse that same time.
        if (TextUtils.isEmpty(mTimestamp)) {
            mTimestamp = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        }

        try {
            if (mDeletePicture) {
                JSONObject item = new JSONObject();
                // A removal sends the value 1 keyed by the timestamp instead of a path.
                item.put(mTimestamp, 1);
                data.put(String.valueOf(1069), item);
            } else {
                JSONObject item = new JSONObject();
                item.put(mTimestamp, mPicturePath);
                data.put(String.valueOf(516), item);
            }

            result.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result.toString();
    }

    @Override
    public String getImagePath() {
        return mPicturePath;
    }

    @Override
    public boolean hasImage() {
        // Returns false for the removal form, where the path stays null, and also for an empty
        // path.
        return !TextUtils.isEmpty(mPicturePath);
    }
}
