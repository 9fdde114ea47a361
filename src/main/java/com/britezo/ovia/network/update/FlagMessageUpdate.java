/*
 * Builds the JSON body for flagging a message: the id goes in as message_id under a numeric key
 * inside data.
 */
package com.britezo.ovia.network.update;

import org.json.JSONException;
import org.json.JSONObject;

public class FlagMessageUpdate implements Updatable {

    private int mMessageId;

    public FlagMessageUpdate(int id) {
        mMessageId = id;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toJson() {
        JSONObject result = new JSONObject();
        try {
            JSONObject content = new JSONObject();
            content.put("message_id", mMessageId);

            JSONObject data = new JSONObject();
            data.put("3803", content);

            result.put("data", data);
        } catch (JSONException e) {
            // On a JSONException the trace is printed and the partial result is returned.
            e.printStackTrace();
        }
        return result.toString();
    }
}
