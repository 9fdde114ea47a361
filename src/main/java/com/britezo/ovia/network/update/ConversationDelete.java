/*
 * Builds the JSON body for deleting a conversation: the id goes in as conv_id under a numeric key
 * inside data.
 */
package com.britezo.ovia.network.update;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationDelete implements Updatable {

    private int mConversationId;

    public ConversationDelete(int id) {
        mConversationId = id;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toJson() {
        JSONObject result = new JSONObject();
        try {
            JSONObject content = new JSONObject();
            content.put("conv_id", mConversationId);

            JSONObject data = new JSONObject();
            data.put("3801", content);

            result.put("data", data);
        } catch (JSONException e) {
            // On a JSONException the trace is printed and whatever was built so far is returned,
            // possibly {}.
            e.printStackTrace();
        }
        return result.toString();
    }
}
