/*
 * Serializes an avatar change as {"data":{key:{timestamp:1}}}. The key depends on which
 * constructor built the object: "1069" for a removal and "516" for a new picture. The picture path
 * never enters the JSON; callers read it through getPicturePath.
 */
package com.britezo.pregnancy.model;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AvatarUpdate implements DataUpdate {

    private String mTimestamp;
    private String mPicturePath;
    private boolean mDeletePicture = false;

    /**
     * A timestamp-only instance marks the picture for deletion and carries no path.
     */
    public AvatarUpdate(String timestamp) {
        mPicturePath = null;
        mTimestamp = timestamp;
        mDeletePicture = true;
    }

    public AvatarUpdate(String picturePath, String timestamp) {
        mPicturePath = picturePath;
        mTimestamp = timestamp;
        mDeletePicture = false;
    }

    public String getPicturePath() {
        return mPicturePath;
    }

    @Override
    public String toJson() {

        JSONObject resultJson = new JSONObject();

        JSONObject dataJson = new JSONObject();

        // An empty or null timestamp is replaced by the current time and kept in the field, so
        // repeated toJson calls reuse the same stamp.
        if (TextUtils.isEmpty(mTimestamp)) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            mTimestamp = df.format(new Date());
        }

        try {
            if (mDeletePicture == true) {
                JSONObject timestampJson = new JSONObject();
                timestampJson.put(mTimestamp, 1);
                dataJson.put("1069", timestampJson);
            } else {
                JSONObject timestampJson = new JSONObject();
                timestampJson.put(mTimestamp, 1);
                dataJson.put("516", timestampJson);
            }

            resultJson.put("data", dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultJson.toString();
    }
}
