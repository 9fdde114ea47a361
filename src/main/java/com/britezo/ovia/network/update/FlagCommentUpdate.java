/*
 * Builds the JSON body for flagging a comment: the id goes in as comment_id under a numeric key
 * inside data.
 */
package com.britezo.ovia.network.update;

import org.json.JSONException;
import org.json.JSONObject;

public class FlagCommentUpdate implements Updatable {

    private int mCommentId;

    public FlagCommentUpdate(int id) {
        mCommentId = id;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toJson() {
        JSONObject result = new JSONObject();
        try {
            JSONObject content = new JSONObject();
            content.put("comment_id", mCommentId);

            JSONObject data = new JSONObject();
            data.put("3513", content);

            result.put("data", data);
        } catch (JSONException e) {
            // On a JSONException the trace is printed and the partial result is returned.
            e.printStackTrace();
        }
        return result.toString();
    }
}
