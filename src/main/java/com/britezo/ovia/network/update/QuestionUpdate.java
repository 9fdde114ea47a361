/*
 * Reports a status for one question as {"data":{"3507":{"question_id":id,"status":status}}}. Both
 * values are written as numbers, so status 2 for question 9 gives {"question_id":9,"status":2}.
 */
package com.britezo.ovia.network.update;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionUpdate implements Updatable {

	private int mStatus;
	private int mQuestionId;
	
	public QuestionUpdate(int status, int questionId) {
		this.mStatus = status;
		this.mQuestionId = questionId;
	}
	
	@Override
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			JSONObject innerObject = new JSONObject();
			innerObject.put("question_id", mQuestionId);
			innerObject.put("status", mStatus);
			
			JSONObject dataObject = new JSONObject();
			dataObject.put("3507", innerObject);
			json.put("data", dataObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
