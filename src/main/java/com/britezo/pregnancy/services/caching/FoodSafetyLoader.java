/*
 * Loads the food-safety list cache first. It reads the lookup database and, only when that is
 * empty, fetches code "1119" from the REST service, parses the response and rewrites the cache, so
 * later loads skip the network. loadInBackground only delegates to loadFoodSafety.
 */
package com.britezo.pregnancy.services.caching;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.util.Log;

import com.britezo.pregnancy.application.PregnancyApplication;
import com.britezo.pregnancy.model.FoodSafety;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FoodSafetyLoader extends AsyncTaskLoader<List<FoodSafety>> {

    public FoodSafetyLoader(Context context) {
        super(context);
    }

    @Override
    public List<FoodSafety> loadInBackground() {
        return loadFoodSafety();
    }

    public List<FoodSafety> loadFoodSafety() {
        List<FoodSafety> foodSafetyList =
                LookupDatabaseHelper.getInstance().getFoodSafeties();

        if (foodSafetyList.isEmpty()) {
            try {
                ResponseBody body =
                        PregnancyApplication.getInstance().getRestService().latestValue("1119");

                if (body != null) {
                    // body.string() consumes the response; replaceFoodSafeties clears both food
                    // tables before inserting the parsed list.
                    foodSafetyList = FoodSafety.parseJson(new JSONObject(body.string()));
                    LookupDatabaseHelper.getInstance().replaceFoodSafeties(foodSafetyList);
                }
            } catch (IOException | JSONException e) {
                // On a network or parse failure the error is logged and the empty list read from
                // the database is returned, so callers see no items rather than an exception.
                Log.e(FoodSafetyLoader.class.getName(), e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
        return foodSafetyList;
    }

}
