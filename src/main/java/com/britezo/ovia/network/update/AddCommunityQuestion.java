/*
 * Builds the JSON body for posting a community question: the text, the answer options and an
 * optional criteria array sit in one object under a numeric key inside a top-level data object.
 * The constructor only stores its inputs, and toJson rebuilds the whole string on each call.
 */
package com.britezo.ovia.network.update;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCommunityQuestion implements Updatable {

    private static final String KEY_QUESTION = "question_text";
    private static final String KEY_CRITERIA = "criteria";
    private static final String KEY_OPTIONS = "options";
    private static final String KEY_OPTION_TEXT = "option_text";

    private String mQuestion;
    private String[] mAnswers;
    /**
     * Holds criteria as JSON array text, which is parsed into a JSONArray on every toJson call.
     */
    private String mCriteria;


    public AddCommunityQuestion(String question, String[] answers, String criteria) {
        mQuestion = question;
        mAnswers = answers;
        mCriteria = criteria;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        JSONObject dataJson = new JSONObject();
        try {
            JSONObject internalJson = new JSONObject();
            internalJson.put(KEY_QUESTION, mQuestion);
            if (mCriteria != null) {
                // If the criteria text is not a valid JSON array, a JSONException is thrown here
                // and caught below, so data is never added and the result is {}.
                internalJson.put(KEY_CRITERIA, new JSONArray(mCriteria));
            }
            internalJson.put(KEY_OPTIONS, wrapOptions());

            dataJson.put(String.valueOf("3500"), internalJson);
            json.put("data", dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private JSONArray wrapOptions() throws JSONException {
        JSONArray answers = new JSONArray();
        // A null answers array throws NullPointerException out of toJson, while an empty one gives
        // an empty options array.
        for (String answer : mAnswers) {
            JSONObject itemJson = new JSONObject();
            // Each answer becomes an object such as {"option_text": "Yes"}.
            itemJson.put(KEY_OPTION_TEXT, answer);
            answers.put(itemJson);
        }
        return answers;
    }
}
