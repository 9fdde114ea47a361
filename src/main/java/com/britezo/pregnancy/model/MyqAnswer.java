/*
 * Holds one answer option of a question: its id, label, explanation text, a percentage statistic
 * and whether the user picked it. fromJson builds it from one option object, and checkValid logs
 * options that fail its content checks.
 */
package com.britezo.pregnancy.model;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MyqAnswer {

    private static final String TAG = "MyqAnswer";

    private String id;
    private String label;
    private String description;
    private int percentage;

    /**
     * userAnswer is the only field with a setter; changing it changes what MyQuestion.isAnswered
     * reports.
     */
    private boolean userAnswer;

    public MyqAnswer(String id, String label, String description,
                     int percentage, boolean userAnswer) {
        this.id = id;
        this.label = label;
        this.description = description;
        this.percentage = percentage;
        this.userAnswer = userAnswer;
    }

    public int getPercentage() {
        return percentage;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public boolean getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(boolean isSelected) {
        this.userAnswer = isSelected;
    }

    /**
     * Logs the option when the id is empty or has no dot, the label or description is empty, or
     * the percentage is -1; it returns nothing and changes no state.
     */
    public void checkValid() {
        if (TextUtils.isEmpty(id) || (!id.contains("."))
                || TextUtils.isEmpty(label) || percentage == -1
                || TextUtils.isEmpty(description)) {
            Log.d(TAG, "Answer invalid: " + toString());
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("id: " + id + "; ");
        sb.append("label: " + label + "; ");
        sb.append("description: " + description + "; ");
        sb.append("percentage: " + percentage + ";");
        return sb.toString();
    }

    /**
     * Returns null when answer_id, option_text, explanation or stat is missing or of the wrong
     * type; user_answer is optional and defaults to false.
     */
    public static MyqAnswer fromJson(JSONObject json) {

        MyqAnswer result = null;
        try {
            String id = json.getString("answer_id");
            String label = json.getString("option_text");
            String description = json.getString("explanation");
            int percentage = json.getInt("stat");
            boolean userAnswer = json.optBoolean("user_answer", false);

            result = new MyqAnswer(id, label, description, percentage,
                    userAnswer);
        } catch (JSONException e) {
        }

        return result;
    }
}
