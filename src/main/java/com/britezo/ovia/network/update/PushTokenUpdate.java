/*
 * Sends the push token under key 534, wrapped in a DateJsonObject that receives the pattern
 * "yyyy-MM-dd HH:mm:ss" where other updates pass a boolean flag.
 */
package com.britezo.ovia.network.update;

import com.britezo.ovia.data.network.DateJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class PushTokenUpdate implements Updatable {
	
	private String token;
	
	public PushTokenUpdate(String token) {
		this.token = token;
	}

	@Override
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			JSONObject data = new JSONObject();
			data.put("534", new DateJsonObject(token, "yyyy-MM-dd HH:mm:ss"));
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
