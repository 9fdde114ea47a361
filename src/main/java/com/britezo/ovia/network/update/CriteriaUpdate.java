/*
 * Builds the JSON body that sets a question's audience criteria, carrying the question id and a
 * ready JSONArray under a numeric key inside data.
 */
package com.britezo.ovia.network.update;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CriteriaUpdate implements Updatable {
    private static final String KEY_CRITERIA = "criteria";
    private static final String KEY_QUESTION_ID = "question_id";

    private String questionId;
    private JSONArray criteria;

    public CriteriaUpdate(String questionId, JSONArray criteria) {
        this.questionId = questionId;
        this.criteria = criteria;
    }

    @Override
    public String toJson() {
        JSONObject result = new JSONObject();
        try {
            JSONObject dataJson = new JSONObject();
            JSONObject updateJson = new JSONObject();

            // The question id is sent as a string, exactly as the caller passed it.
            updateJson.put(KEY_QUESTION_ID, questionId);
            // The array is inserted as it is, and a null array leaves the criteria key out because
            // org.json drops null values.
            updateJson.put(KEY_CRITERIA, criteria);
            dataJson.put("3501", updateJson);

            result.put("data", dataJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
