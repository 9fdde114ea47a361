/*
 * Models one question with its category and answer options, parsed from the "1021" array of a JSON
 * object, and derives from those options whether the user answered it. DataRepository uses
 * fromJson to load questions and isAnswered to order and count them; checkValid checks the content
 * and logs what fails.
 */
package com.britezo.pregnancy.model;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyQuestion {

    private static final String TAG = "MyQuestion";

    private List<MyqAnswer> answers;
    private int id;
    private String text;
    private int categoryId;
    private String categoryName;

    public MyQuestion(int id, String text, int categoryId,
                      String categoryName, List<MyqAnswer> answers) {
        this.id = id;
        this.text = text;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.answers = answers;
    }

    /**
     * A question missing question_id, question_text, category_id, category_text or options throws
     * JSONException and aborts the whole list. An option missing a field is skipped, because
     * MyqAnswer.fromJson returns null for it. A missing "1021" key throws; a "1021" value that is
     * not an array yields an empty list.
     */
    public static List<MyQuestion> fromJson(JSONObject json)
            throws JSONException {
        List<MyQuestion> result = new ArrayList<MyQuestion>();
        Object value = json.get("1021");

        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {

                int id = 0;
                String text = null;
                int categoryId = 0;
                String categoryName = null;
                List<MyqAnswer> listAnswer = new ArrayList<MyqAnswer>();

                JSONObject obj = array.getJSONObject(i);
                id = obj.getInt("question_id");
                text = obj.getString("question_text");
                categoryId = obj.getInt("category_id");
                categoryName = obj.getString("category_text");
                JSONArray options = obj.getJSONArray("options");

                for (int m = 0; m < options.length(); m++) {
                    JSONObject optionObj = options.getJSONObject(m);
                    MyqAnswer answer = MyqAnswer.fromJson(optionObj);
                    if (answer != null) {
                        listAnswer.add(answer);
                    }
                }

                MyQuestion question = new MyQuestion(id, text, categoryId,
                        categoryName, listAnswer);
                result.add(question);
            }
        }
        return result;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<MyqAnswer> getAnswers() {
        return answers;
    }

    /**
     * True as soon as any option has its user answer set; a question with no options counts as
     * unanswered.
     */
    public boolean isAnswered() {
        boolean result = false;
        Iterator<MyqAnswer> iterator = getAnswers().iterator();
        while ((!result) && (iterator.hasNext())) {
            MyqAnswer answer = iterator.next();
            result = result || answer.getUserAnswer();
        }
        return result;
    }

    @Override
    public String toString() {
        return "id " + id + "; text " + text + "; categoryId " + categoryId
                + ": categoryName " + categoryName + "; size " + answers.size();
    }

    /**
     * Valid only with non-zero ids, non-empty text and category name, at least one option, and
     * option percentages summing to 99, 100 or 101. Example: 33+33+33=99 passes, while 50+30=80 is
     * logged and fails. Each option's checkValid only logs, so bad options do not change the
     * result.
     */
    public boolean checkValid() {
        boolean result = false;
        if (id != 0 && categoryId != 0 && !TextUtils.isEmpty(text)
                && !TextUtils.isEmpty(categoryName) && !answers.isEmpty()) {
            int perc = 0;
            for (MyqAnswer ma : answers) {
                perc += ma.getPercentage();
                ma.checkValid();
            }
            // binarySearch serves as a membership test because the array is sorted; a negative
            // return means the sum is not in it.
            if (Arrays.binarySearch(new int[]{99, 100, 101}, perc) < 0) {
                Log.d(TAG, "q_id: " + id + " overall percentage " + perc);
            } else {
                result = true;
            }
        } else {
            Log.d(TAG, "empty data; CONTENT: " + toString());
        }
        return result;
    }

}
