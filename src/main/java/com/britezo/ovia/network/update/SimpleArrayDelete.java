/*
 * Marks one timestamp for deletion under several type keys at once.
 */
package com.britezo.ovia.network.update;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleArrayDelete implements Updatable {

	
	private List<Integer> mTypes;
	private String mTimeStamp;

	public SimpleArrayDelete(List<Integer> types, String timestamp) {
		this.mTypes = types;
		this.mTimeStamp = timestamp;
	}

	@Override
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			JSONObject valuesJson = new JSONObject();
			valuesJson.put(mTimeStamp, (int) 1);
			// The same {timestamp:1} object is reused for each type and placed at the top level.
			// Types [3,5] with "ts" give {"3":{"ts":1},"5":{"ts":1}}, an empty list gives "{}",
			// and the list must not be null.
			for (Integer type : mTypes) {			
				json.put(type.toString(), valuesJson);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
