/*
 * Wraps one answer id as {"data":{"1022":{"answer":id}}}. A null id leaves the inner object empty,
 * because JSONObject.put removes the key for a null value.
 */
package com.britezo.ovia.network.update;

import org.json.JSONException;
import org.json.JSONObject;

public class MyqAnswerUpdate implements Updatable {
	private String mAnswerId;

	public MyqAnswerUpdate(String answerId) {
		this.mAnswerId = answerId;
	}

	@Override
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			JSONObject answerObject = new JSONObject();
			answerObject.put("answer", mAnswerId);
			
			JSONObject innerObject = new JSONObject();
			innerObject.put("1022", answerObject);
			
			json.put("data", innerObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
