package com.britezo.ovia.network.update;

import com.britezo.ovia.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCommentUpdate implements Updatable {
	private static final String KEY_USER_TEXT = "user_text";
	private static final String KEY_QUESTION_ID = "question_id";
	private String mQuestionId;
	private String mUserText;

	public PostCommentUpdate(String questionId, String userText) {
		this.mQuestionId = questionId;
		this.mUserText = userText;
	}

	@Override
	public String toJson() {
		// The question id is sent as a string. The text is Base64-encoded before
		// it is stored under "user_text". Both sit inside {"data":{"3505":{...}}}.
		JSONObject json = new JSONObject();
		try {
			JSONObject innerObject = new JSONObject();
			innerObject.put(KEY_QUESTION_ID, mQuestionId);
			innerObject.put(KEY_USER_TEXT, AppUtils.base64Encode(mUserText));
			
			JSONObject dataObject = new JSONObject();
			dataObject.put("3505", innerObject);
			json.put("data", dataObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
