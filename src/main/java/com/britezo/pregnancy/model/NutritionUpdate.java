/*
 * Serializes one or more nutrition counts for a date under key 66, with each category id mapped to
 * its count.
 */
package com.britezo.pregnancy.model;

import com.britezo.ovia.data.network.DateJsonObject;
import com.britezo.ovia.network.update.Updatable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NutritionUpdate implements Updatable {
    /**
     * The constructors copy into this list, so later additions or removals in the caller's list
     * are not sent.
     */
    private List<Nutrition> items = new ArrayList<Nutrition>();
    private Calendar date;

    public NutritionUpdate(Nutrition item, Calendar date) {
        items.add(item);
        this.date = date;
    }

    public NutritionUpdate(List<Nutrition> items, Calendar date) {
        this.items.addAll(items);
        this.date = date;
    }

    public boolean isValid() {
        // Lets callers skip sending an update that has no date or no items.
        return date != null && items != null && items.size() > 0;
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONObject nutrition = new JSONObject();
            for (Nutrition nt : items) {
                // A repeated id overwrites the earlier count, since JSONObject.put replaces
                // existing keys.
                nutrition.put(String.valueOf(nt.getId()), nt.getCount());
            }

            JSONObject data = new JSONObject();
            data.put(String.valueOf(66), new DateJsonObject(date, nutrition));
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }
}
