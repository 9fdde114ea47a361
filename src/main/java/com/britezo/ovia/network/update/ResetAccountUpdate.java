/*
 * Holds no state: every call sends the constant 1, wrapped in a DateJsonObject, under key 161
 * inside "data".
 */
package com.britezo.ovia.network.update;

import com.britezo.ovia.data.network.DateJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetAccountUpdate implements Updatable {
	
	public ResetAccountUpdate() {
	}

	@Override
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			JSONObject data = new JSONObject();
			data.put(String.valueOf(161), new DateJsonObject(1));
			
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
