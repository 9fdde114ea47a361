/*
 * Sends one question id as a number in {"data":{"3511":{"question_id":id}}}, so id 42 gives
 * {"data":{"3511":{"question_id":42}}}.
 */
package com.britezo.ovia.network.update;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenQuestionUpdate implements Updatable {

    private int mQuestionId;

    public OpenQuestionUpdate(int questionId) {
        this.mQuestionId = questionId;
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONObject innerObject = new JSONObject();
            innerObject.put("question_id", mQuestionId);

            JSONObject dataObject = new JSONObject();
            dataObject.put("3511", innerObject);
            json.put("data", dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

}
