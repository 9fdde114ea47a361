/*
 * Serializes one conversation message, made of conversation id, sender id and text, into a JSON
 * string with the fields nested under "data" and then under the key "3802". It fulfils the
 * Updatable contract through toJson, and the instance holds no other state.
 */
package com.britezo.ovia.model;

import com.britezo.ovia.network.update.Updatable;

import timber.log.Timber;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationMessageUpdate implements Updatable {

    private int mConversationId;
    private int mSenderId;
    private String mMessageText;

    public ConversationMessageUpdate(int conversationId, int senderId, String messageText) {
        mConversationId = conversationId;
        mSenderId = senderId;
        mMessageText = messageText;
    }

    @Override
    public String toJson() {
        // On a JSONException the error is only logged and whatever was built is returned; because
        // "data" is put last, a failure before that yields "{}".
        JSONObject object = new JSONObject();
        try {
            JSONObject dataObject = new JSONObject();

            JSONObject propObject = new JSONObject();
            propObject.put("conv_id", mConversationId);
            propObject.put("sender_id", mSenderId);
            // With org.json, putting a null value removes the key, so a null message text leaves
            // message_text out of the payload.
            propObject.put("message_text", mMessageText);
            dataObject.put("3802", propObject);

            object.put("data", dataObject);
        }
        catch (JSONException e) {
            Timber.e(e);
        }
        return object.toString();
    }
}
