package com.britezo.ovia.data.network.update;

import com.britezo.ovia.network.update.Updatable;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Removes the favorite stored under the given key (the timestamp FavoriteUpdate sent): builds
 * {"data":{FAVORITES_PROPERTY:{key:1}}}, the shape of SimpleDelete.
 */
public class FavoriteDelete implements Updatable {

    private final String mKey;

    public FavoriteDelete(String key) {
        mKey = key;
    }

    @Override
    public String toJson() {
        JSONObject update = new JSONObject();
        try {
            JSONObject keyObj = new JSONObject();
            keyObj.put(mKey, 1);
            JSONObject dataObj = new JSONObject();
            dataObj.put(FavoriteUpdate.FAVORITES_PROPERTY, keyObj);
            update.put("data", dataObj);
        } catch (JSONException e) {
            Timber.e(e);
        }
        return update.toString();
    }
}
