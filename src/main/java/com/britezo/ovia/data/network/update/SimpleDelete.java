/*
 * Turns a deletion into a JSON string nested as data, then type, then timestamp, then 1. When a
 * non-zero subtype is set, a subtype level is added between the timestamp and the 1.
 */
package com.britezo.ovia.data.network.update;

import com.britezo.ovia.network.update.Updatable;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * This is a simple delete type Updatable
 */
public class SimpleDelete implements Updatable {
    private int mType;
    /**
     * Zero means no subtype, and both shorter constructors set it to zero.
     */
    private int mSubtype;
    private String mTimestamp;

    public SimpleDelete(int type, String timestamp) {
        this(type, 0, timestamp);
    }

    public SimpleDelete(String type, String timestamp) {
        // Integer.valueOf throws NumberFormatException for a null or non-numeric type string.
        this(Integer.valueOf(type), timestamp);
    }

    public SimpleDelete(int type, int subtype, String timestamp) {
        mType = type;
        mSubtype = subtype;
        mTimestamp = timestamp;
    }

    @Override
    public String toJson() {
        JSONObject update = new JSONObject();
        try {
            JSONObject timestampObj = new JSONObject();
            // Example: type 5 and timestamp T give {"data":{"5":{"T":1}}}. Adding subtype 3 gives
            // {"data":{"5":{"T":{"3":1}}}}.
            if (mSubtype == 0) {
                timestampObj.put(mTimestamp, 1);
            } else {
                JSONObject subtypeObj = new JSONObject();
                subtypeObj.put(String.valueOf(mSubtype), 1);

                timestampObj.put(mTimestamp, subtypeObj);
            }

            JSONObject dataObj = new JSONObject();
            dataObj.put(String.valueOf(mType), timestampObj);

            update.put("data", dataObj);
        } catch (JSONException e) {
            Timber.e(e);
        }
        return update.toString();
    }

}
