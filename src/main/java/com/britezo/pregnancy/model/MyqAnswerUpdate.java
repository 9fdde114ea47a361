/*
 * Turns one chosen answer id into a JSON update string, placing it under "answer" inside an object
 * keyed "1022", which is nested under "data".
 */
package com.britezo.pregnancy.model;

import org.json.JSONException;
import org.json.JSONObject;

public class MyqAnswerUpdate {
	
	private String mAnswerId;
	
	public MyqAnswerUpdate(String answerId) {
		mAnswerId = answerId;
	}
	
    public String toJson() {
        JSONObject json = new JSONObject();

        try {
            JSONObject subobjectJson  = new JSONObject();
            subobjectJson.put("answer", mAnswerId);
            JSONObject dataJson = new JSONObject();
            dataJson.put("1022", subobjectJson);
            
            json.put("data", dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
	}

}
