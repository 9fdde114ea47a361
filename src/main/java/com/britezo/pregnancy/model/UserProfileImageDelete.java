/*
 * Builds the JSON payload that deletes the profile image stored under a timestamp. It always
 * writes {timestamp: 1} under key 251, and when the flag is set also under 1069.
 */
package com.britezo.pregnancy.model;

import com.britezo.ovia.network.update.Updatable;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class UserProfileImageDelete implements Updatable {

    private String mTimestamp;
    private boolean mIsOldAvatarPropertyUsed;

    public UserProfileImageDelete(String timestamp, boolean isOldAvatarPropertyUsed) {
        mTimestamp = timestamp;
        mIsOldAvatarPropertyUsed = isOldAvatarPropertyUsed;
    }

    @Override
    public String toJson() {
        JSONObject root = new JSONObject();
        try {
            JSONObject deleteValue = new JSONObject();
            deleteValue.put(mTimestamp, 1);
            JSONObject data = new JSONObject();
            data.put(String.valueOf(251), deleteValue);
            if (mIsOldAvatarPropertyUsed) {
                // The same deleteValue object is put under both keys, so both serialize
                // identically.
                data.put(String.valueOf(1069), deleteValue);
            }
            root.put("data", data);
        } catch (JSONException e) {
            // root.put is the final step, so any failure before it returns "{}".
            Timber.e(e);
        }
        return root.toString();
    }
}
