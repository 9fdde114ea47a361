package com.britezo.ovia.data.network.update;

import com.britezo.ovia.data.model.timeline.BackendFields;
import com.britezo.ovia.network.update.Updatable;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Marks a timeline item as a favorite: builds
 * {"data":{FAVORITES_PROPERTY:{favoriteTimestamp:{type:{timestamp:subtype}}}}}, keyed by the
 * favorite's own timestamp so that {@link FavoriteDelete} can remove it by that key alone. A
 * subtype of 0 is sent as 1, as in GenericElementUpdate.
 */
public class FavoriteUpdate implements Updatable {

    /** The user property that holds the favorites (id inferred, the first commit does not name it). */
    public static final String FAVORITES_PROPERTY = "user_favorite";

    private final BackendFields mFields;
    private final String mFavoriteTimestamp;

    public FavoriteUpdate(BackendFields fields, String favoriteTimestamp) {
        mFields = fields;
        mFavoriteTimestamp = favoriteTimestamp;
    }

    @Override
    public String toJson() {
        JSONObject update = new JSONObject();
        try {
            JSONObject itemObj = new JSONObject();
            itemObj.put(mFields.getTimestamp(), mFields.getSubType() == 0 ? 1 : mFields.getSubType());
            JSONObject typeObj = new JSONObject();
            typeObj.put(String.valueOf(mFields.getPId()), itemObj);
            JSONObject timestampObj = new JSONObject();
            timestampObj.put(mFavoriteTimestamp, typeObj);
            JSONObject dataObj = new JSONObject();
            dataObj.put(FAVORITES_PROPERTY, timestampObj);
            update.put("data", dataObj);
        } catch (JSONException e) {
            Timber.e(e);
        }
        return update.toString();
    }
}
