/*
 * Holds no state: always sends the plain number 1 under key 1151 inside "data", with no
 * DateJsonObject wrapper.
 */
package com.britezo.ovia.network.update;

import org.json.JSONException;
import org.json.JSONObject;

public class UnsubscribeUpdate implements Updatable {

	@Override
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			JSONObject data = new JSONObject();
			data.put(String.valueOf(1151), 1);
			
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
