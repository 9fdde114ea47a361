package com.britezo.pregnancy.services.caching;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.britezo.pregnancy.model.FoodSafety;

import java.util.List;

/**
 * Reads the detail rows for one food type from the local cache only. It never goes to the network,
 * so an uncached type gives an empty list.
 */
public class FoodSafetyDetailLoader extends AsyncTaskLoader<List<FoodSafety.FoodSafetyDetailData>> {
    private int type;

    public FoodSafetyDetailLoader(Context context, int id) {
        super(context);
        // The id is used as the food_detail type filter.
        type = id;
    }

    @Override
    public List<FoodSafety.FoodSafetyDetailData> loadInBackground() {
        return loadDetails();
    }

    public List<FoodSafety.FoodSafetyDetailData> loadDetails() {
        return LookupDatabaseHelper.getInstance().getFoodDetails(type);
    }
}
