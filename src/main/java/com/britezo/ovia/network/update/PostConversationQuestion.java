/*
 * Builds a new-conversation body: sender id, subject and message text go into one object under key
 * 3802 inside "data".
 */
package com.britezo.ovia.network.update;

import org.json.JSONException;
import org.json.JSONObject;

public class PostConversationQuestion implements Updatable {

	private int mSenderId;
	private String mSubject;
	private String mMessageText;

	public PostConversationQuestion(int senderId, String subject, String messageText) {
		this.mSenderId = senderId;
		this.mSubject = subject;
		this.mMessageText = messageText;
	}

	@Override
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			// A null subject or message text drops that key, since JSONObject.put removes the
			// mapping for a null value. The int sender id is always written, even when it is 0.
			JSONObject innerObject = new JSONObject();
			innerObject.put("sender_id", mSenderId);
			innerObject.put("conv_subject", mSubject);
			innerObject.put("message_text", mMessageText);
			JSONObject jsonConverstation = new JSONObject();
			jsonConverstation.put("3802", innerObject);
			json.put("data", jsonConverstation);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
