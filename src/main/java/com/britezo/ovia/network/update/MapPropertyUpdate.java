/*
 * Sends an arbitrary set of properties, wrapping each map value in a DateJsonObject under its own
 * key inside {"data":{...}}.
 */
package com.britezo.ovia.network.update;

import com.britezo.ovia.data.network.DateJsonObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MapPropertyUpdate implements Updatable {
	private Map<String, Object> mProperties = new HashMap<String, Object>();
	
	/**
	 * Keeps the caller's map by reference, replacing the empty default, so later changes show up
	 * in toJson; it must not be null.
	 */
	public MapPropertyUpdate(Map<String, Object> properties) {
		mProperties = properties;
	}
	
	@Override
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			JSONObject data = new JSONObject();
			for (String key : mProperties.keySet()) {
				data.put(key, new DateJsonObject(mProperties.get(key)));
			}
			
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
