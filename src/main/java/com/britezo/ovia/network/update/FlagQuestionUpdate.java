/*
 * Builds the JSON body for flagging a question: the id goes in as question_id under a numeric key
 * inside data.
 */
package com.britezo.ovia.network.update;

import org.json.JSONException;
import org.json.JSONObject;

public class FlagQuestionUpdate implements Updatable {

    private int mQuestionId;

    public FlagQuestionUpdate(int id) {
        mQuestionId = id;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toJson() {
        JSONObject result = new JSONObject();
        try {
            JSONObject content = new JSONObject();
            content.put("question_id", mQuestionId);

            JSONObject data = new JSONObject();
            data.put("3512", content);

            result.put("data", data);
        } catch (JSONException e) {
            // On a JSONException the trace is printed and the partial result is returned.
            e.printStackTrace();
        }
        return result.toString();
    }
}
