/*
 * Builds the JSON body for hiding an inbox question: the id goes in as question_id under a numeric
 * key inside data.
 */
package com.britezo.ovia.network.update;

import org.json.JSONException;
import org.json.JSONObject;

public class InboxQuestionHideUpdate implements Updatable {

    private int mQuestionId;

    public InboxQuestionHideUpdate(int id) {
        mQuestionId = id;
    }

    @Override
    public String toJson() {
        JSONObject result = new JSONObject();
        try {
            JSONObject content = new JSONObject();
            content.put("question_id", mQuestionId);

            JSONObject data = new JSONObject();
            data.put("3515", content);

            result.put("data", data);
        } catch (JSONException e) {
            // On a JSONException the trace is printed and the partial result is returned.
            e.printStackTrace();
        }
        return result.toString();
    }
}
