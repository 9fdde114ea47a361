/*
 * Builds the JSON body that records the option chosen for a community question, placing one answer
 * string under a numeric key inside data.
 */
package com.britezo.ovia.network.update;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityAnswerUpdate implements Updatable {

    private int mQuestionId;
    private int mOptionId;

    public CommunityAnswerUpdate(int questionId, int optionId) {
        mQuestionId = questionId;
        mOptionId = optionId;
    }

    @Override
    public String toJson() {
        JSONObject result = new JSONObject();

        try {
            JSONObject answerJson = new JSONObject();
            // The question and option ids are joined by a dot into one string, so question 42 with
            // option 7 gives "42.7".
            answerJson.put("answer", mQuestionId + "." + mOptionId);

            JSONObject dataJson = new JSONObject();
            dataJson.put("3504", answerJson);

            result.put("data", dataJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result.toString();
    }
}
