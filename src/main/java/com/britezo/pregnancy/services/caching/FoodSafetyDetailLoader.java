/*
 * Loads, off the main thread, the cached detail rows for one food type from the lookup database.
 * The constructor's id becomes the type filter, and no network fetch happens here.
 */
package com.britezo.pregnancy.services.caching;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.britezo.pregnancy.model.FoodSafetyDetailData;

import java.util.List;

public class FoodSafetyDetailLoader extends AsyncTaskLoader<List<FoodSafetyDetailData>> {
    private int type;

    public FoodSafetyDetailLoader(Context context, int id) {
        super(context);
        type = id;
    }

    @Override
    public List<FoodSafetyDetailData> loadInBackground() {
        return loadDetails();
    }

    public List<FoodSafetyDetailData> loadDetails() {
        // A type with no stored details yields an empty list, not null.
        return LookupDatabaseHelper.getInstance().getFoodDetails(type);
    }
}
