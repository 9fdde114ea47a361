/*
 * Builds the JSON payload for a goals update from a list of goal values. The constructor sorts the
 * list by goal type so that toJson can group consecutive values of the same type. Each group is
 * stamped with the current time, giving {"data":{type:{date: value or {key: value}}}}.
 */
package com.britezo.pregnancy.model;

import com.britezo.ovia.network.update.Updatable;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import qe.GoalValue;

import com.britezo.ovia.utils.DateUtils;

import timber.log.Timber;

public class GoalsUpdate implements Updatable {

    /**
     * The caller's list, sorted in place by the constructor.
     */
    private List<GoalValue> mGoalsValues;

    public GoalsUpdate(List<GoalValue> goalsValues) {
        mGoalsValues = goalsValues;
        // Sort values by type
        Collections.sort(goalsValues, new Comparator<GoalValue>() {

            @Override
            public int compare(GoalValue lhs, GoalValue rhs) {
                // Ascending goal type; toJson's grouping depends on equal types being adjacent.
                return lhs.getGoalType() - rhs.getGoalType();
            }
        });
    }

    @Override
    public String toJson() {
        JSONObject root = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            // One timestamp, taken at serialization time, is shared by every type group.
            String dateStr = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
            JSONObject data = new JSONObject();
            // Starts at -1 so the first value opens a new group.
            int oldLabSource = -1;
            for (GoalValue value : mGoalsValues) {
                int labSource = value.getGoalType();
                // Example: types [103, 104, 104] with keys 1 and 2 and values 10, 3 and 5 give
                // {"103":{date:10},"104":{date:{"1":3,"2":5}}}.
                if (oldLabSource != labSource) {
                    oldLabSource = labSource;
                    JSONObject labObject = new JSONObject();
                    jsonObject.put(String.valueOf(oldLabSource), labObject);
                    data = new JSONObject();
                    // Weight (103) and sleep (105) goals hold a single value per date
                    if (oldLabSource == 103 || oldLabSource == 105) {
                        labObject.put(dateStr, value.getGoalValue());
                        // Skips the keyed put, so the raw value itself sits under the date.
                        continue;
                    }
                    labObject.put(dateStr, data);
                }
                data.put(String.valueOf(value.getGoalKey()), value.getGoalValue());
            }
            root.put("data", jsonObject);
        } catch (JSONException e) {
            // On failure the error is logged and whatever root holds is returned, possibly "{}".
            Timber.e(e);
        }
        return root.toString();
    }
}
