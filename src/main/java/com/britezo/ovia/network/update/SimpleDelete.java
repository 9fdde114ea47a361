/*
 * Builds a delete body for one type and timestamp, optionally narrowed by a subtype, nested as
 * {"data":{type:{timestamp:...}}}.
 */
package com.britezo.ovia.network.update;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleDelete implements Updatable {

	
	private int type;
	private String timestamp;
	private int subtype;

	/**
	 * A subtype of 0 means no subtype level is written.
	 */
	public SimpleDelete(int type, String timestamp) {
		this(type, 0 , timestamp);
	} 
		
	public SimpleDelete(int type, int subtype, String timestamp) {
		this.type = type;
		this.subtype = subtype;
		this.timestamp = timestamp;
	}

	/**
	 * The type string must parse as an int, or Integer.valueOf throws NumberFormatException.
	 */
	public SimpleDelete(String type, String timestamp) {
		this(Integer.valueOf(type), timestamp);
	}

	@Override
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			JSONObject valuesJson = new JSONObject();
			// With type 7 and timestamp "ts", subtype 0 gives {"data":{"7":{"ts":1}}}, while
			// subtype 2 gives {"data":{"7":{"ts":{"2":1}}}}.
			if(subtype == 0) {
				valuesJson.put(timestamp, (int) 1);
			} else {
				JSONObject json5 = new JSONObject();
				json5.put(String.valueOf(subtype), (int) 1);
				valuesJson.put(timestamp, json5);
			}
			
			JSONObject dataJson = new JSONObject();
			dataJson.put(String.valueOf(type), valuesJson);
			json.put("data", dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
